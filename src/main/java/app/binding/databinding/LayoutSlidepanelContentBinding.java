/*
 * Wraps the root view of layout_slidepanel_content; nothing is looked up and nothing is rebound
 * here.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout layout_slidepanel_content: no variables and no views bound by the code. */
public class LayoutSlidepanelContentBinding extends ViewDataBinding {
  public LayoutSlidepanelContentBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
