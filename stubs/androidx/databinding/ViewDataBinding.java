// Stand-in for the unserved androidx.databinding runtime (only databinding-common is served): the
// base of the app's hand-kept binding classes (app.binding.databinding.*). A binding holds the
// root view of its layout; its variable setters store the value and rebind, and executeBindings
// applies the variables to the views. A device rebinds on the next frame; this stand-in rebinds at
// once, so the views follow a setter as soon as it returns.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingRebind;
    private boolean mUnbound;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
    }

    /** The outermost view of the binding's layout. */
    public View getRoot() {
        return mRoot;
    }

    /** Sets the variable with the given BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Applies the current variables to the views. */
    protected abstract void executeBindings();

    /** Marks every variable as changed and rebinds. */
    public void invalidateAll() {
        requestRebind();
    }

    public boolean hasPendingBindings() {
        return mPendingRebind;
    }

    /** Called by the variable setters: applies the change unless the binding was unbound. */
    protected void requestRebind() {
        mPendingRebind = true;
        executePendingBindings();
    }

    public void executePendingBindings() {
        if (mUnbound || !mPendingRebind) {
            return;
        }
        mPendingRebind = false;
        executeBindings();
    }

    /** Detaches the binding from its views: later variable changes no longer reach them. */
    public void unbind() {
        mUnbound = true;
        mPendingRebind = false;
    }

    /** Null-safe unboxing for variables of a boxed type, as generated bindings do it. */
    protected static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }
}
