// Stand-in for androidx lifecycle's LiveData (not usable in this build): a value handed to the observers whose
// owner is started when it is set or observed; an owner's observers go when it is destroyed.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private T value;
    private boolean set;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        observers.put(observer, owner);
        if (set && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            observer.onChanged(value);
        }
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
        set = true;
        Iterator<Map.Entry<Observer<? super T>, LifecycleOwner>> it = observers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Observer<? super T>, LifecycleOwner> entry = it.next();
            Lifecycle.State state = entry.getValue().getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                it.remove();
            } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
                entry.getKey().onChanged(value);
            }
        }
    }

    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }
}
