/*
 * Wraps the root view of dialog_timer; no views are looked up here.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout dialog_timer: no variables and no views bound by the code. */
public class DialogTimerBinding extends ViewDataBinding {
  public DialogTimerBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
