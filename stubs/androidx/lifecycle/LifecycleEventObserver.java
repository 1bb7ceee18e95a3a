// Stand-in for androidx lifecycle's LifecycleEventObserver (not usable in this build).
package androidx.lifecycle;

public interface LifecycleEventObserver extends LifecycleObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
