/*
 * Wraps the root view of layout_disk; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout layout_disk: no variables and no views bound by the code. */
public class LayoutDiskBinding extends ViewDataBinding {
  public LayoutDiskBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
