/*
 * A process-wide lifecycle owner kept as a single static instance. It counts resumed activities
 * and drives its own registry. activityResumed reads pauseSent and, when the previous pause was
 * never dispatched, cancels delayedPauseRunnable through handler, so handler must be set before
 * that branch can run.
 */
package androidx.lifecycle;

import android.os.Handler;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    public static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();
    public int startedCounter;
    /**
     * Incremented once per resumed activity. With counts 0→1 it acts, and with 1→2 nothing
     * happens.
     */
    public int resumedCounter;
    public Handler handler;
    /**
     * Starts true, so the first resume dispatches ON_RESUME; activityResumed clears it after
     * dispatching.
     */
    public boolean pauseSent = true;
    public boolean stopSent = true;

    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public final app.core.DispatchTask delayedPauseRunnable = new app.core.DispatchTask(1, this);

    public final tasks.OwnerCallback initializationListener = new tasks.OwnerCallback(16, this);

    @Override
    public final LifecycleRegistry getLifecycle() {
        return this.registry;
    }

    /**
     * Only the change from 0 to 1 acts. The first time it dispatches ON_RESUME once, and later it
     * cancels the pending delayedPauseRunnable, which needs handler to be set.
     */
    public final void activityResumed() {
        int count = this.resumedCounter + 1;
        this.resumedCounter = count;
        if (count == 1) {
            if (this.pauseSent) {
                registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
                this.pauseSent = false;
            } else {
                this.handler.removeCallbacks(this.delayedPauseRunnable);
            }
        }
    }
}
