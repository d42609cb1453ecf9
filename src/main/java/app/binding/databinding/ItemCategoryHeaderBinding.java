/*
 * Wraps the root view of item_category_header; nothing is looked up and nothing is rebound.
 */
package app.binding.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout item_category_header: no variables and no views bound by the code. */
public class ItemCategoryHeaderBinding extends ViewDataBinding {
  public ItemCategoryHeaderBinding(DataBindingComponent component, View root) {
    super(component, root, 0);
  }
}
