/*
 * Builds MainActivity from the package's launcher intent under Robolectric, as Android would start
 * it, then acts as the engine's side through Engine. The steps run in a fixed order. It checks
 * that the main method channel is the one NativeBridge.server holds, and that listening on the
 * download channel makes MainThreadPoster.pendingChannel the active sink. It checks that
 * registerBook answers a content URI and records the book, that an unknown method answers not
 * implemented, and that cancel clears the pending channel.
 */
package org.evvator.evvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.MainThreadPoster;

import bridge.NativeBridge;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does, from its launcher intent, and prints what it set up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherIntentStartsMainActivityWithItsChannels() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher activity; its component is
        // read at once, so a missing launcher entry fails here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Started " + launch.getComponent().getClassName());

        assertSame(activity.messenger, NativeBridge.server.messenger);
        System.out.println("Method channel: " + NativeBridge.server.name);
        Engine engine = new Engine().call(activity.messenger, "evvator/downloads", "listen", null);
        // The sink left in pendingChannel by listen must be the same object its own handler
        // reports as active.
        assertSame(MainThreadPoster.pendingChannel, MainThreadPoster.pendingChannel.handler.activeSink.get());
        System.out.println("Download events: evvator/downloads, listened to by " + MainThreadPoster.pendingChannel);

        engine.call(activity.messenger, "evvator/main", "registerBook", Map.of("id", "b1", "path", "/tmp/b1.epub", "name", "One.epub"));
        // The answer is the last thing Engine heard, read as a String; its authority must be the
        // package name plus ".books".
        Uri book = Uri.parse((String) engine.last());
        System.out.println("registerBook answered " + book);
        assertEquals(context.getPackageName() + ".books", book.getAuthority());
        assertTrue(BookProvider.books.containsKey("b1"));
        engine.call(activity.messenger, "evvator/main", "unknown", null);
        // subList(size - 1, size) keeps only the last answer, so with five items heard it compares
        // item 4 alone.
        assertEquals(List.of("not implemented"), engine.heard.subList(engine.heard.size() - 1, engine.heard.size()));
        engine.call(activity.messenger, "evvator/downloads", "cancel", null);
        assertEquals(null, MainThreadPoster.pendingChannel);
    }
}
