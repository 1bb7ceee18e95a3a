// Stand-in for androidx lifecycle's Lifecycle (not usable in this build): the state of an activity.
package androidx.lifecycle;

public abstract class Lifecycle {

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public abstract State getCurrentState();
}
