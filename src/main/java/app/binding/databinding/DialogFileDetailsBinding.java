/*
 * Wraps the root view of dialog_file_details; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout dialog_file_details: no variables and no views bound by the code. */
public class DialogFileDetailsBinding extends ViewDataBinding {
  public DialogFileDetailsBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
