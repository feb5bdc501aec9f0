/*
 * Drives TypefaceLoader.loadTypeface with a fake font ContentProvider registered under the
 * authority fonts.test. The query's first selection argument picks the outcome: "ok" and "ok2"
 * succeed, "bad" gives result code 5, "none" gives no rows, and "slow" sleeps 500 ms first.
 * queries counts provider hits, so tests can tell a cache hit from a new fetch. setUp clears
 * FontFetcher's cache and that count, and Cb records callbacks, which arrive when the main looper
 * is drained. A last test compares window insets.
 */
package org.evvator.evvator;

import static org.junit.Assert.*;

import android.content.*;
import android.database.*;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.WindowManager;
import app.insets.WindowInsetsProvider;
import fontres.*;
import fonts.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import typeface.TypefaceLoader;
import widget.FontCallback;

/** TypefaceLoader.loadTypeface with a test font provider; window insets. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest {
    /**
     * Async fetches call query on FontFetcher's executor thread while the test thread reads the
     * count, hence volatile.
     */
    static volatile int queries;
    final Context ctx = RuntimeEnvironment.getApplication();

    public static class Fonts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            queries++;
            // a[0] carries the query string given to FontQuery; "slow" outlasts the 50 ms timeout
            // one test uses.
            if (a[0].equals("slow")) try { Thread.sleep(500); } catch (InterruptedException e) { }
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "result_code"});
            // One row with _id 7 and result code 0, or 5 for "bad"; "none" returns an empty
            // cursor.
            if (!a[0].equals("none")) c.addRow(new Object[] {7, a[0].equals("bad") ? 5 : 0});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String m) {
            try {
                File f = File.createTempFile("fnt", null);
                f.deleteOnExit();
                // Three arbitrary bytes serve as the font file; loads that reach it still give a
                // non-null Typeface.
                Files.write(f.toPath(), new byte[] {1, 2, 3});
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) { throw new RuntimeException(e); }
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static class Cb extends FontCallback {
        final List<Object> heard = new ArrayList<>();
        public void applyTypeface(Typeface t) { heard.add(t); }
        public void onFailed() { heard.add("failed"); }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Fonts.class, "fonts.test");
        FontFetcher.cache.evictAll();
        queries = 0;
    }

    Typeface load(FamilyEntry f, int style, Cb cb) {
        // The fixed arguments shape the loader's cache key, checked later as "android-x-1-" +
        // resource id + "-" + style.
        return TypefaceLoader.loadTypeface(ctx, f, ctx.getResources(), android.R.string.ok, "x", 1, style, cb);
    }

    static ProviderFamily provider(String q, int strategy, int timeout) {
        // Strategy 0 loads blocking and 1 loads async in these tests, a timeout of -1 means no
        // timeout here, and the null is the system family name.
        return new ProviderFamily(new FontQuery("fonts.test", q), strategy, timeout, null);
    }

    /** Under legacy graphics every named family differs from DEFAULT, so it is always taken as present. */
    @Test
    public void systemFamilyIsReturnedAtOnceAndPosted() {
        Cb cb = new Cb();
        // A system family name ("serif") is answered without querying the provider. The Typeface
        // is returned at once, but the callback hears it only after the looper is drained.
        Typeface t = load(new ProviderFamily(new FontQuery("fonts.test", "ok"), 0, -1, "serif"), 0, cb);
        assertNotNull(t);
        assertEquals(List.of(), cb.heard);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(t), cb.heard);
        assertEquals(0, queries);
    }

    @Test
    public void blockingProviderFontIsFetchedOnceThenServedFromCache() {
        Cb cb = new Cb();
        Typeface t = load(provider("ok", 0, -1), 0, cb);
        assertNotNull(t);
        // Same query, a different timeout: the cached Typeface is returned and the provider is not
        // asked again.
        assertSame(t, load(provider("ok", 0, 2000), 0, cb));
        assertEquals(1, queries);
        Typeface t2 = load(provider("ok2", 0, 2000), 0, cb);
        assertNotNull(t2);
        assertEquals(2, queries);
        assertSame(t2, TypefaceLoader.cache.get("android-x-1-" + android.R.string.ok + "-0"));
        ShadowLooper.idleMainLooper();
        // Three posted callbacks, t, t and t2; index 1 is the second load's cached t.
        assertEquals(3, cb.heard.size());
        assertSame(t, cb.heard.get(1));
    }

    /** Both callbacks of a key hear one fetch; the failed key shows it was asked once. */
    @Test
    public void asyncRequestsForOneKeyShareOneFetch() throws Exception {
        Cb a = new Cb(), b = new Cb(), c = new Cb(), d = new Cb();
        // Async loads return null at once and report through the callback.
        for (Cb cb : List.of(a, b)) assertNull(load(provider("ok", 1, -1), 0, cb));
        for (Cb cb : List.of(c, d)) assertNull(load(provider("bad", 1, -1), 0, cb));
        // Waits up to 5 seconds for an empty task on the fetch executor before draining the
        // looper; the assertions below count on the queued fetches being done by then.
        FontFetcher.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // Four requests over two keys make two provider queries.
        assertEquals(2, queries);
        assertNotNull(a.heard.get(0));
        assertEquals(a.heard, b.heard);
        assertEquals(List.of("failed"), c.heard);
        assertEquals(c.heard, d.heard);
        // Once fetched, the key is served synchronously from cache.
        assertSame(a.heard.get(0), load(provider("ok", 1, -1), 0, a));
    }

    @Test
    public void failingProviderOrTimeoutCallsOnFailed() {
        Cb cb = new Cb();
        assertNull(load(provider("bad", 0, -1), 0, cb));
        assertNull(load(provider("none", 0, 2000), 0, cb));
        // The provider's 500 ms sleep exceeds the 50 ms timeout, so this fails like the others.
        assertNull(load(provider("slow", 0, 50), 0, cb));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed", "failed", "failed"), cb.heard);
    }

    /** The app has no raw resources, so a framework drawable serves as the font file. */
    @Test
    public void filesFamilyLoadsTheFileNearestTheStyle() {
        // Two files of weights 400 and 700; resource 0 stands at weight 400 and cannot load. Both
        // boolean flags are false.
        FilesFamily f = new FilesFamily(new int[] {0, android.R.drawable.star_on}, new int[] {400, 700}, new boolean[2]);
        Cb cb = new Cb();
        assertNull(load(f, Typeface.NORMAL, cb));
        // NORMAL picks the 400 file, which fails. The failure is heard at once, without draining
        // the looper, while the success below is posted.
        assertEquals(List.of("failed"), cb.heard);
        Typeface t = load(f, Typeface.BOLD, cb);
        assertNotNull(t);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed", t), cb.heard);
    }

    @Test
    public void windowInsetsAreTheWindowManagersCurrentOnes() {
        // The provider must report the WindowManager's current insets unchanged.
        assertEquals(ctx.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets(),
                WindowInsetsProvider.instance.getWindowInsets(ctx).insets);
    }
}
