/*
 * Checks ProcessLifecycleOwner by setting its counters and flag directly and running its delayed
 * pause task. Then, with an activity that is its own LifecycleOwner, it checks that
 * DispatcherActivityCallback adds exactly one ReportFragment. It also checks that activity
 * callbacks move the registry, both through that fragment and through LifecycleCallbacks
 * registered directly.
 */
package org.evvator.evvator;

import static androidx.lifecycle.LifecycleRegistry.State.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.*;
import androidx.lifecycle.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Process and activity lifecycle events. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    public static class Owned extends Activity implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        public LifecycleRegistry getLifecycle() {
            return registry;
        }
    }

    @Test
    public void processOwnerResumesOnceThenPausesAndStops() {
        ProcessLifecycleOwner owner = ProcessLifecycleOwner.instance;
        // The owner is a shared singleton, so the handler and counters are reset before use.
        owner.handler = new Handler(Looper.getMainLooper());
        owner.resumedCounter = owner.startedCounter = 0;
        // With pauseSent true, the first resume must move the registry to RESUMED.
        owner.pauseSent = true;
        owner.activityResumed();
        assertEquals(RESUMED, owner.registry.state);
        // Forcing CREATED lets later assertions show whether each step changed the state.
        owner.registry.state = CREATED;
        owner.resumedCounter = 0;
        owner.activityResumed();
        owner.startedCounter = 1;
        // resumedCounter is 1 after the second resume, so this run changes nothing and the state
        // stays CREATED.
        owner.delayedPauseRunnable.run();
        assertEquals(CREATED, owner.registry.state);
        owner.resumedCounter = 0;
        // With no resumed activity but one started, the run dispatches pause only, giving STARTED.
        owner.delayedPauseRunnable.run();
        assertEquals(STARTED, owner.registry.state);
        owner.startedCounter = 0;
        // With no started activity either, the run also dispatches stop, giving CREATED.
        owner.delayedPauseRunnable.run();
        assertEquals(CREATED, owner.registry.state);
    }

    @Test
    public void reportFragmentAddedOnceAndCallbacksDriveRegistry() {
        var controller = Robolectric.buildActivity(Owned.class).create();
        var activity = controller.get();
        new DispatcherActivityCallback().onActivityCreated(activity, null);
        // Called twice on the same activity; the count below must still be one.
        new DispatcherActivityCallback().onActivityCreated(activity, null);
        var fragments = activity.getFragmentManager();
        assertEquals(1, fragments.getFragments().size());
        assertTrue(fragments.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") instanceof ReportFragment);
        controller.start().resume();
        assertEquals(RESUMED, activity.registry.state);
        controller.pause();
        assertEquals(STARTED, activity.registry.state);
        // A plain Activity is not a LifecycleOwner; the dispatch must not throw.
        ActivityEventDispatcher.dispatch(new Activity(), LifecycleEvent.ON_START);
        var other = Robolectric.buildActivity(Owned.class).create();
        // Callbacks registered directly on a second activity drive its registry without a
        // ReportFragment.
        Api29Impl.registerActivityLifecycleCallbacks(other.get(), new ReportFragment.LifecycleCallbacks());
        other.start();
        assertEquals(STARTED, other.get().registry.state);
    }
}
