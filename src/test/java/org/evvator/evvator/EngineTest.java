/*
 * Builds MainActivity through setup and listens through Engine to what the app sends on the
 * engine's channels. It covers locales on flutter/localization, system UI changes on
 * flutter/platform, and the paused state on flutter/lifecycle. It checks that the first draw is
 * reported once per listener, even across reattaching. It also checks that events posted through
 * MainThreadPoster reach Engine only when the sink posted to is the one currently listening.
 */
package org.evvator.evvator;

import static app.core.MainThreadPoster.*;
import static java.util.Locale.forLanguageTag;
import static locale.LocaleUpdater.parseLocale;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.res.Configuration;
import android.os.LocaleList;
import android.view.*;

import app.windowlayout.WindowAttachListener;

import java.util.*;

import messaging.EventSink;
import messaging.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What the app sends on the engine's channels and its event stream. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity a = c.get();
    final Messenger m = a.messenger;

    @Test
    public void localesAreSentFlattened() {
        Engine e = new Engine().hear(m, "flutter/localization");
        Configuration config = new Configuration();
        config.setLocales(LocaleList.forLanguageTags("zh-Hant-TW,de-CH-1996"));
        a.locales.applyLocales(config);
        // Each locale becomes four strings: language, country, script and variant. zh-Hant-TW
        // gives zh, TW, Hant and "", and de-CH-1996 gives de, CH, "" and 1996.
        assertEquals(List.of("setLocale", List.of("zh", "TW", "Hant", "", "de", "CH", "", "1996")), e.last());
    }

    @Test
    public void parseLocaleTakesScriptAndRegionAndIgnoresTheRest() {
        // Underscores are accepted as separators like hyphens.
        assertEquals(forLanguageTag("zh-Hant-TW"), parseLocale("zh_Hant_TW"));
        assertEquals(forLanguageTag("es-419"), parseLocale("es-419"));
        // The POSIX part is dropped, leaving en-US, just as "x" is dropped from pt-x below.
        assertEquals(forLanguageTag("en-US"), parseLocale("en_US_POSIX"));
        assertEquals(forLanguageTag("pt"), parseLocale("pt-x"));
    }

    @Test
    public void systemUiChangeTellsWhetherFullscreenIsOff() {
        Engine e = new Engine().hear(m, "flutter/platform");
        View decor = a.getWindow().getDecorView();
        // f is 2 and then 6. Flag 2 is hide navigation and flag 4 is fullscreen, so only 2 leaves
        // fullscreen off and sends true.
        for (int f = 2; f < 10; f += 4) {
            decor.dispatchSystemUiVisibilityChanged(f);
            idleMainLooper();
            assertEquals(List.of("SystemChrome.systemUIChange", List.of(f == 2)), e.last());
        }
    }

    @Test
    public void engineTasksRunOnStartFirstDrawAndPause() {
        // setup has already drained the start tasks, so defaultFont is set; firstFrameDrawn waits
        // for a draw.
        assertNotNull(m.defaultFont);
        assertFalse(a.firstFrameDrawn);
        a.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        assertTrue(a.firstFrameDrawn);
        Engine e = new Engine().hear(m, "flutter/lifecycle");
        c.pause();
        idleMainLooper();
        assertEquals("AppLifecycleState.paused", e.last());
    }

    @Test
    public void firstDrawIsToldOnceEvenAfterReattach() {
        // An array so the lambda can count.
        int[] n = {0};
        View v = new View(a);
        v.addOnAttachStateChangeListener(new WindowAttachListener(v, () -> n[0]++));
        // Two rounds of attach, two draws and detach must still count one first draw.
        for (int i = 0; i < 2; i++) {
            a.addContentView(v, new ViewGroup.LayoutParams(1, 1));
            v.getViewTreeObserver().dispatchOnDraw();
            idleMainLooper();
            v.getViewTreeObserver().dispatchOnDraw();
            ((ViewGroup) v.getParent()).removeView(v);
        }
        assertEquals(1, n[0]);
    }

    /**
     * Makes s the sink MainThreadPoster posts to, posts {n: n}, and drains the looper so any
     * delivery happens before the test checks heard.
     */
    void post(EventSink s, int n) {
        pendingChannel = s;
        postToMainThread(Map.of("n", n));
        idleMainLooper();
    }

    @Test
    public void eventsGoOnlyToTheActiveSink() {
        Engine e = new Engine().hear(m, "evvator/downloads").call(m, "evvator/downloads", "listen", null);
        EventSink first = pendingChannel;
        // The first listen's sink is still active, so n = 1 is delivered.
        post(first, 1);
        e.call(m, "evvator/downloads", "listen", null);
        EventSink second = pendingChannel;
        // After the second listen, these posts are all dropped: n = 2 to the old sink, 3 to no
        // sink, 4 to a new sink that shares the handler but is not active, and 5 to an ended sink.
        post(first, 2);
        post(null, 3);
        post(new EventSink(second.handler), 4);
        second.ended.set(true);
        post(second, 5);
        // The two nulls are the replies to the two listen calls, with the single delivered event
        // between them.
        assertEquals(Arrays.asList(null, Map.of("n", 1), null), e.heard);
    }
}
