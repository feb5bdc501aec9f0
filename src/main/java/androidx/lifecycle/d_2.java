package androidx.lifecycle;

/**
 * Lifecycle events, each with the state the registry is in once it has happened.
 */
public enum d_2 {
    ON_CREATE(j_2.State.CREATED),
    ON_START(j_2.State.STARTED),
    ON_RESUME(j_2.State.RESUMED),
    ON_PAUSE(j_2.State.STARTED),
    ON_STOP(j_2.State.CREATED),
    ON_DESTROY(j_2.State.DESTROYED);

    public final j_2.State target;

    d_2(j_2.State target) {
        this.target = target;
    }
}
