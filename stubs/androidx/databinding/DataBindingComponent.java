// Stand-in for the unserved androidx.databinding runtime (only databinding-common is served): the
// per-app component interface that generated bindings receive. This app declares no instance
// binding adapters, so it has no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
