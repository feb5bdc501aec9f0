/*
 * Runs WindowLayoutManager over a SidecarBridge wrapping a test SidecarInterface, keyed by the
 * activity window's token. Consumers get the current layout when they register and later changes
 * as they happen. A consumer that registers after a change gets the last layout replayed. The
 * token stays listened to until its last consumer is removed. A window without a token registers
 * once attached, and a missing sidecar or a non-activity context gives an empty layout.
 */
package org.evvator.evvator;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Rect;
import androidx.window.sidecar.*;
import androidx.window.sidecar.SidecarInterface.*;
import app.windowlayout.*;
import java.util.*;
import java.util.function.Consumer;
import layout.LayoutInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Window layouts from the sidecar reach consumers. */
@RunWith(RobolectricTestRunner.class)
public class WindowLayoutTest {
    final SidecarInterface sidecar = new SidecarInterface();
    final WindowLayoutManager manager = new WindowLayoutManager(new SidecarBridge(sidecar));
    final List<Object> got = new ArrayList<>();
    /**
     * Both consumers record just the display features into got, so the order of deliveries can be
     * compared.
     */
    final Consumer<LayoutInfo> one = i -> got.add(i.displayFeatures), two = i -> got.add(i.displayFeatures);

    @Test
    public void consumersGetLayoutChangesAndReplayUntilUnregistered() {
        var activity = Robolectric.buildActivity(Activity.class).setup().get();
        var token = activity.getWindow().getAttributes().token;
        var fold = List.of(new SidecarDisplayFeature(new Rect(0, 0, 1, 9), 1));
        // A layout is stored beforehand so the first registration sees the fold.
        sidecar.layouts.put(token, new SidecarWindowLayoutInfo(fold));
        manager.registerConsumer(activity, Runnable::run, one);
        sidecar.setWindowLayout(token, new SidecarWindowLayoutInfo(List.of()));
        manager.registerConsumer(activity, Runnable::run, two);
        // one gets the fold, then the empty change; two, registered later, gets that empty layout
        // replayed.
        assertEquals(List.of(fold, List.of(), List.of()), got);
        manager.unregisterConsumer(one);
        // two is still registered, so the token is still listened to.
        assertTrue(sidecar.listened.contains(token));
        manager.unregisterConsumer(two);
        assertFalse(sidecar.listened.contains(token));
    }

    @Test
    public void windowWithoutTokenRegistersOnAttach() {
        var controller = Robolectric.buildActivity(Activity.class).create();
        manager.registerConsumer(controller.get(), Runnable::run, one);
        // Only created, the window has no token yet, so nothing is delivered.
        assertTrue(got.isEmpty());
        controller.start().resume().visible();
        // Once the activity is visible its window is attached and the consumer gets the empty
        // layout.
        assertEquals(List.of(List.of()), got);
    }

    @Test
    public void noActivityOrNoSidecarGivesEmptyLayoutAndVersionIsParsed() {
        new WindowLayoutManager(null).registerConsumer(Robolectric.buildActivity(Activity.class).get(), Runnable::run, one);
        manager.registerConsumer(RuntimeEnvironment.getApplication(), Runnable::run, one);
        // A null bridge, and an application context that is not an activity, each give one empty
        // layout.
        assertEquals(List.of(List.of(), List.of()), got);
        SidecarProvider.impl = sidecar;
        assertSame(sidecar, SidecarSupport.getSidecar(RuntimeEnvironment.getApplication()));
        SidecarProvider.apiVersion = "1.2.3";
        // "1.2.3" parses to minor 2, and an empty version string gives null.
        assertEquals(2, SidecarSupport.getVersion().minor);
        SidecarProvider.apiVersion = "";
        assertNull(SidecarSupport.getVersion());
    }
}
