// Stand-in for androidx lifecycle's LifecycleRegistry (not usable in this build): the state its owner sets, one
// step at a time, told to the observers as the event of that step.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void setCurrentState(State next) {
        Event event;
        if (next.compareTo(state) > 0) {
            event = next == State.CREATED ? Event.ON_CREATE : next == State.STARTED ? Event.ON_START : Event.ON_RESUME;
        } else {
            event = state == State.RESUMED ? Event.ON_PAUSE : state == State.STARTED ? Event.ON_STOP : Event.ON_DESTROY;
        }
        state = next;
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            if (observer instanceof LifecycleEventObserver) {
                ((LifecycleEventObserver) observer).onStateChanged(owner, event);
            }
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // Unlike androidx, a new observer gets no catch-up events for the states already reached.
        observers.add(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }
}
