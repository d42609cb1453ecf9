// Stand-in for the unserved androidx.databinding runtime (only databinding-common is served): the
// mapper from a layout id and its inflated root view to the typed binding of that layout.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout id for a root view tag ("layout/<name>_0"), 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** Further mappers (libraries, modules) that this one brings along. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
