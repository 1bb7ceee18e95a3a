// Stand-in for androidx lifecycle's LifecycleOwner (not usable in this build).
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
