/*
 * Maps each lifecycle event to the state it leads to; LifecycleRegistry.handleLifecycleEvent
 * copies that target.
 */
package androidx.lifecycle;

/**
 * Lifecycle events, each with the state the registry is in once it has happened.
 */
public enum LifecycleEvent {
    ON_CREATE(LifecycleRegistry.State.CREATED),
    ON_START(LifecycleRegistry.State.STARTED),
    ON_RESUME(LifecycleRegistry.State.RESUMED),
    /**
     * The down events step back: a pause lands on STARTED and a stop on CREATED.
     */
    ON_PAUSE(LifecycleRegistry.State.STARTED),
    ON_STOP(LifecycleRegistry.State.CREATED),
    ON_DESTROY(LifecycleRegistry.State.DESTROYED);

    public final LifecycleRegistry.State target;

    LifecycleEvent(LifecycleRegistry.State target) {
        this.target = target;
    }
}
