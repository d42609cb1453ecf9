/*
 * Wraps the root view of fragment_more_apps; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout fragment_more_apps: no variables and no views bound by the code. */
public class FragmentMoreAppsBinding extends ViewDataBinding {
  public FragmentMoreAppsBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
