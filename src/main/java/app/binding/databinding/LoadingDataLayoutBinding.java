/*
 * Wraps the root view of loading_data_layout; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout loading_data_layout: no variables and no views bound by the code. */
public class LoadingDataLayoutBinding extends ViewDataBinding {
  public LoadingDataLayoutBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
