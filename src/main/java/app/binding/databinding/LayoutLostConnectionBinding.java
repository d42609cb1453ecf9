/*
 * Wraps the root view of layout_lost_connection; nothing is looked up and nothing is rebound here.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout layout_lost_connection: no variables and no views bound by the code. */
public class LayoutLostConnectionBinding extends ViewDataBinding {
  public LayoutLostConnectionBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
