// Stand-in for androidx lifecycle's LifecycleRegistry (not usable in this build): the state its owner sets.
package androidx.lifecycle;

public class LifecycleRegistry extends Lifecycle {
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
    }

    public void setCurrentState(State state) {
        this.state = state;
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
