package org.evvator.evvator;

import static androidx.lifecycle.j_2.State.*;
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
    public static class Owned extends Activity implements i_2 {
        final j_2 registry = new j_2(this);

        public j_2 a() {
            return registry;
        }
    }

    @Test
    public void processOwnerResumesOnceThenPausesAndStops() {
        m_2 owner = m_2.m;
        owner.i = new Handler(Looper.getMainLooper());
        owner.f = owner.e = 0;
        owner.g = true;
        owner.b();
        assertEquals(RESUMED, owner.j.state);
        owner.j.state = CREATED;
        owner.f = 0;
        owner.b();
        owner.e = 1;
        owner.k.run();
        assertEquals(CREATED, owner.j.state);
        owner.f = 0;
        owner.k.run();
        assertEquals(STARTED, owner.j.state);
        owner.e = 0;
        owner.k.run();
        assertEquals(CREATED, owner.j.state);
    }

    @Test
    public void reportFragmentAddedOnceAndCallbacksDriveRegistry() {
        var controller = Robolectric.buildActivity(Owned.class).create();
        var activity = controller.get();
        new g_2().onActivityCreated(activity, null);
        new g_2().onActivityCreated(activity, null);
        var fragments = activity.getFragmentManager();
        assertEquals(1, fragments.getFragments().size());
        assertTrue(fragments.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") instanceof p_2);
        controller.start().resume();
        assertEquals(RESUMED, activity.registry.state);
        controller.pause();
        assertEquals(STARTED, activity.registry.state);
        n_2.a(new Activity(), d_2.ON_START);
        var other = Robolectric.buildActivity(Owned.class).create();
        k_2.a(other.get(), new p_2.a_2());
        other.start();
        assertEquals(STARTED, other.get().registry.state);
    }
}
