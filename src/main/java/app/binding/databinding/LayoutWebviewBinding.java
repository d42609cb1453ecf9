/*
 * Wraps the root view of layout_webview; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout layout_webview: no variables and no views bound by the code. */
public class LayoutWebviewBinding extends ViewDataBinding {
  public LayoutWebviewBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
