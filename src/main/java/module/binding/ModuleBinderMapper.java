/*
 * Data-binding mapper whose three lookups ignore their arguments, so it never supplies a binding
 * or layout id.
 */
package module.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Mapper of the module that brings the app's shared layouts along with LayoutBinderMapper. All of
 * its layouts are bound by LayoutBinderMapper, so it maps none itself.
 */
public class ModuleBinderMapper extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Null for every view and layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null for every view array as well.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Every tag maps to 0.
    return 0;
  }
}
