/*
 * Uses an ApiRegistrar's InstanceManager over a fresh Messenger. Enqueuing an instance's weak
 * reference, as collection would, lets the manager's release task send removeStrongReference with
 * that id and drop the id from both maps. stopFinalizationListener keeps the task from being
 * scheduled again. A JsChannel's messages reach the engine only once the channel is tracked by the
 * manager.
 */
package org.evvator.evvator;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import bridge.ApiRegistrar;
import messaging.Messenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import webview.*;

/** Web view instance release and JavaScript channel. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    final Messenger messenger = new Messenger();
    final ApiRegistrar registrar = new ApiRegistrar(messenger);
    final InstanceManager manager = registrar.instanceManager;

    @Test
    public void collectedInstancesAreReleasedEachSweepUntilStopped() {
        Engine engine = new Engine().hear(messenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference");
        long first = manager.addHostCreatedInstance(new Object()), second = manager.addHostCreatedInstance(new Object());
        // enqueue puts the reference on the manager's queue, as a collection would.
        manager.weakInstances.get(first).enqueue();
        // Three seconds of main-looper time let the scheduled sweep run; each sweep releases what
        // is queued then.
        idleMainLooper(3, SECONDS);
        // Each message is heard as a list holding the id, so one release prints as "[[id]]".
        assertEquals("[[" + first + "]]", engine.heard.toString());
        assertFalse(manager.strongInstances.containsKey(first) || manager.weakInstances.containsKey(first));
        manager.weakInstances.get(second).enqueue();
        idleMainLooper(3, SECONDS);
        assertEquals("[[" + first + "], [" + second + "]]", engine.heard.toString());
        manager.stopFinalizationListener();
        // The engine object is tracked only to get a reference to enqueue after stopping.
        manager.weakInstances.get(manager.addHostCreatedInstance(engine)).enqueue();
        manager.releaseTask.run();
        // The poll still finds the reference, so after stopFinalizationListener the release task
        // did not drain the queue.
        assertNotNull(manager.referenceQueue.poll());
        assertFalse(manager.handler.hasCallbacks(manager.releaseTask));
    }

    @Test
    public void trackedChannelPostsMessageToEngine() {
        Engine engine = new Engine().hear(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage");
        JsChannel channel = new JsChannel(new JsChannelApi(registrar), "c");
        // The channel is not tracked yet, so nothing is sent.
        channel.postMessage("lost");
        idleMainLooper();
        assertTrue(engine.heard.isEmpty());
        long id = manager.addHostCreatedInstance(channel);
        channel.postMessage("hi");
        idleMainLooper();
        // The message carries the channel's id and the text.
        assertEquals("[[" + id + ", hi]]", engine.heard.toString());
    }
}
