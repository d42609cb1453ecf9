/*
 * Wraps the root view of viewpage_2; nothing is looked up or rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout viewpage_2: no variables and no views bound by the code. */
public class Viewpage2Binding extends ViewDataBinding {
  public Viewpage2Binding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
