// Stand-in for the unserved androidx.databinding runtime (only databinding-common is served): the
// base of the app's hand-kept binding classes (app.binding.databinding.*). A binding holds the
// root view of its layout; its variable setters store the value and rebind, and executeBindings
// applies the variables to the views. A device rebinds on the next frame; this stand-in rebinds at
// once, so the views follow a setter as soon as it returns.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;
    private boolean mUnbound;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // The other two arguments are ignored; the library keeps the component and allocates one
        // listener slot per local field.
        mRoot = root;
    }

    /** The outermost view of the binding's layout. */
    public View getRoot() {
        return mRoot;
    }

    /** Applies the current variables to the views; a layout without variables has none to apply. */
    protected void executeBindings() {
    }

    /** Marks every variable as changed and rebinds. */
    public void invalidateAll() {
        requestRebind();
    }

    /** Called by the variable setters: applies the change unless the binding was unbound. */
    protected void requestRebind() {
        if (!mUnbound) {
            executeBindings();
        }
    }

    /** Detaches the binding from its views: later variable changes no longer reach them. */
    public void unbind() {
        mUnbound = true;
    }

    /** Null-safe unboxing for variables of a boxed type, as generated bindings do it. */
    protected static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }
}
