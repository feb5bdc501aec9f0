/*
 * Holds one state for each owner. Every event overwrites the state with the event's target,
 * without checking the previous state.
 */
package androidx.lifecycle;

/**
 * Tracks the current state of its owner as events are dispatched to it.
 */
public final class LifecycleRegistry {
    public enum State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

    public final LifecycleOwner owner;
    /**
     * Stays INITIALIZED until the first event arrives.
     */
    public State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void handleLifecycleEvent(LifecycleEvent event) {
        this.state = event.target;
    }
}
