/*
 * Wraps the root view of activity_editor; the constructor only passes the root on, with zero
 * observed fields.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout activity_editor: no variables and no views bound by the code. */
public class ActivityEditorBinding extends ViewDataBinding {
  public ActivityEditorBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
