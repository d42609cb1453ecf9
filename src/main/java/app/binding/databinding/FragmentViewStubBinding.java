/*
 * Wraps the root view of fragment_view_stub; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_view_stub: no variables and no views bound by the code. */
public class FragmentViewStubBinding extends ViewDataBinding {
  public FragmentViewStubBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
