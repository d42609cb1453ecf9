/*
 * Wraps the root view of fragment_personal; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_personal: no variables and no views bound by the code. */
public class FragmentPersonalBinding extends ViewDataBinding {
  public FragmentPersonalBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
