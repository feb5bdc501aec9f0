package androidx.lifecycle;

/**
 * Tracks the current state of its owner as events are dispatched to it.
 */
public final class j_2 {
    public enum State { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

    public final i_2 owner;
    public State state = State.INITIALIZED;

    public j_2(i_2 owner) {
        this.owner = owner;
    }

    public void a(d_2 event) {
        this.state = event.target;
    }
}
