// Stand-in for androidx lifecycle's LifecycleObserver (not usable in this build).
package androidx.lifecycle;

public interface LifecycleObserver {
}
