/*
 * Starts ShareService under Robolectric with and without the "stop" action. A plain start must put
 * the service in the foreground as notification 2 and hold both its wake lock and Wi-Fi lock.
 * "stop" must close and clear NativeBridge.reservation and send stopRequested on evvator/main
 * through NativeBridge.server. It must also make the service stop itself.
 */
package org.evvator.evvator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import bridge.NativeBridge;
import java.util.*;
import messaging.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** ShareService started and stopped with its intents. */
@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {
    /** A plain start goes to the foreground as notification 2 and holds its locks. */
    @Test
    public void startGoesForegroundWithLocks() {
        ShareService s = Robolectric.buildService(ShareService.class).create().startCommand(0, 1).get();
        assertEquals(2, shadowOf(s).getLastForegroundNotificationId());
        assertTrue(s.getWakeLock().isHeld() && s.getWifiLock().isHeld());
    }

    /** "stop" closes the hotspot, tells the engine stopRequested and stops the service. */
    @Test
    public void stopClosesHotspotAndTellsEngine() {
        Context c = RuntimeEnvironment.getApplication();
        boolean[] closed = {false};
        // An anonymous LocalOnlyHotspotReservation, built from an empty SoftApConfiguration,
        // overrides close to record that it was called.
        NativeBridge.reservation = c.getSystemService(WifiManager.class).new LocalOnlyHotspotReservation(new SoftApConfiguration.Builder().build()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        Messenger m = new Messenger();
        // A fresh Messenger and ShareServer become NativeBridge.server, so the service's call
        // reaches this test's peer handler.
        NativeBridge.server = new ShareServer(m, "evvator/main");
        List<Object> heard = new ArrayList<>();
        // Keeps only the method name, element 0 of the decoded call.
        m.peer.setHandler("evvator/main", (b, r) -> heard.add(Codec.INSTANCE.decodeMethodCall(b)[0]));
        // The action is set on an explicit intent for ShareService, and the assertions follow
        // startCommand directly, with no looper drain.
        ShareService s = Robolectric.buildService(ShareService.class, new Intent(c, ShareService.class).setAction("stop")).create().startCommand(0, 1).get();
        assertTrue(closed[0]);
        assertNull(NativeBridge.reservation);
        assertEquals(List.of("stopRequested"), heard);
        assertTrue(shadowOf(s).isStoppedBySelf());
    }
}
