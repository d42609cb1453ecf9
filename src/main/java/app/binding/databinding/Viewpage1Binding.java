/*
 * Wraps the root view of viewpage_1; nothing is looked up or rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout viewpage_1: no variables and no views bound by the code. */
public class Viewpage1Binding extends ViewDataBinding {
  public Viewpage1Binding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
