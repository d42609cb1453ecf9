/*
 * Wraps the root view of item_action_personal_dialog; nothing is looked up and nothing is rebound
 * here.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout item_action_personal_dialog: no variables and no views bound by the code. */
public class ItemActionPersonalDialogBinding extends ViewDataBinding {
  public ItemActionPersonalDialogBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
