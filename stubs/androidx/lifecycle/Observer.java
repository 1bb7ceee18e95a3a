// Stand-in for androidx lifecycle's Observer (not usable in this build).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
