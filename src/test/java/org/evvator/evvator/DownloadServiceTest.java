/*
 * Runs DownloadService against a local HttpServer that serves a fixed 3000-byte body, and hears
 * its events on the download channel through Engine. Each test goes through start. It writes a
 * jobs JSON file, starts the service with a START intent naming that file, and waits until the
 * server logs a request. It may then join the worker, and it drains the main looper so posted
 * events reach Engine. The request path picks the server's behaviour: /range honours Range, /full
 * ignores it, /gone answers 404, and /slow blocks on gate.
 */
package org.evvator.evvator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import messaging.Messenger;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** DownloadService started with its intents; events heard on the download channel. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * ACT is the action prefix; the tests append START or PAUSE to it.
     */
    static final String CH = "evvator/downloads", ACT = "org.evvator.download.";
    static final byte[] BODY = new byte[3000];
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled on the server's handler thread and read on the test thread, hence a Vector; it holds
     * one Range header per request, or null when the request sent none.
     */
    final List<String> ranges = new Vector<>();
    /**
     * completeOnTimeout releases a blocked /slow request after 10 seconds even if a test never
     * completes gate; tearDown completes it as well.
     */
    final CompletableFuture<Object> gate = new CompletableFuture<>().completeOnTimeout(null, 10, TimeUnit.SECONDS);
    HttpServer server;
    Engine e;
    File part;
    ServiceController<DownloadService> c;

    @Before
    public void setUp() throws Exception {
        // The seed 1 gives the same body bytes on every run, so file contents can be compared byte
        // for byte.
        new Random(1).nextBytes(BODY);
        // Port 0 lets the system choose a free port; start reads it back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String r = x.getRequestHeaders().getFirst("Range"), p = x.getRequestURI().getPath();
            ranges.add(r);
            if (p.equals("/slow")) gate.join();
            // Only /range reads the header. For "bytes=1000-", substring(6, length - 1) drops
            // "bytes=" and the trailing "-" and leaves 1000.
            int from = r != null && p.equals("/range") ? Integer.parseInt(r.substring(6, r.length() - 1)) : 0;
            // /range with bytes=1000- gives 206 and the last 2000 bytes. /full with the same
            // header gives 200 and all 3000 bytes.
            int code = p.equals("/gone") ? 404 : from > 0 ? 206 : 200;
            byte[] b = code == 404 ? new byte[0] : Arrays.copyOfRange(BODY, from, BODY.length);
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        Messenger m = Robolectric.buildActivity(MainActivity.class).setup().get().messenger;
        // hear is installed before listen, so the listen reply and every later event land in
        // e.heard.
        e = new Engine().hear(m, CH).call(m, CH, "listen", null);
        part = new File(tmp.getRoot(), "a.part");
    }

    @After
    public void tearDown() {
        gate.complete(null);
        server.stop(0);
    }

    DownloadService start(String path, boolean wait) throws Exception {
        File f = tmp.newFile();
        // A single job: the server URL for the path, the partial file to write, and the expected
        // size of 3000.
        Map<?, ?> job = Map.of("url", "http://127.0.0.1:" + server.getAddress().getPort() + path, "part", part.getPath(), "size", BODY.length);
        Files.writeString(f.toPath(), new JSONObject(Map.of("jobs", List.of(job))).toString());
        // Both lists are cleared so each start sees only its own events and requests;
        // resumesOrStartsOver calls start twice.
        e.heard.clear();
        ranges.clear();
        c = Robolectric.buildService(DownloadService.class, new Intent(ACT + "START").putExtra("jobs", f.getPath())).create().startCommand(0, 1);
        // Polls up to 500 times, 20 ms apart (about 10 seconds), until the server has logged a
        // request, so the worker has reached the network.
        for (int i = 0; i < 500 && ranges.isEmpty(); i++) Thread.sleep(20);
        // stopPaths passes false because its /slow request stays blocked until the test completes
        // gate.
        if (wait) c.get().getWorker().join(10000);
        // Events the service posts to the main thread reach Engine only once the main looper is
        // drained.
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /**
     * Gives the type of the last event, or "" when the last thing heard is not a map, such as an
     * error string.
     */
    Object type() {
        return e.last() instanceof Map ? ((Map<?, ?>) e.last()).get("type") : "";
    }

    /** A fresh file is fetched whole without Range, then file and done events; the service stops. */
    @Test
    public void startDownloadsFreshFileAndStops() throws Exception {
        assertTrue(shadowOf(start("/range", true)).isStoppedBySelf());
        assertArrayEquals(BODY, Files.readAllBytes(part.toPath()));
        // A single request with a null Range header: the partial file did not exist, so no resume
        // was asked.
        assertEquals(Collections.singletonList(null), ranges);
        assertTrue(e.heard.contains(Map.of("type", "file", "index", 0)));
        assertEquals(Map.of("type", "done"), e.last());
    }

    /** A partial file resumes by Range on 206 and is written anew on 200. */
    @Test
    public void resumesOrStartsOver() throws Exception {
        for (String path : List.of("/range", "/full")) {
            // The first 1000 bytes are written beforehand, so the service asks for bytes=1000-.
            // /range answers 206 and the rest is appended. /full answers 200 and the whole file is
            // written again. Either way it must equal BODY.
            Files.write(part.toPath(), Arrays.copyOf(BODY, 1000));
            start(path, true);
            assertEquals(List.of("bytes=1000-"), ranges);
            assertArrayEquals(path, BODY, Files.readAllBytes(part.toPath()));
            assertEquals("done", type());
        }
    }

    /** A 404 is an error event after one request, and the service stops. */
    @Test
    public void notFoundIsErrorWithoutRetry() throws Exception {
        assertTrue(shadowOf(start("/gone", true)).isStoppedBySelf());
        assertTrue(e.last().toString().contains("HTTP 404"));
        // One logged request shows the 404 was not retried.
        assertEquals(1, ranges.size());
    }

    /** PAUSE cancels the worker, writes the marker, sends stopped; unknown action and timeout stop too. */
    @Test
    public void stopPaths() throws Exception {
        DownloadService s = start("/slow", false);
        // PAUSE arrives as a second start command, with startId 2, on the same service while its
        // worker is blocked inside the /slow request.
        c.withIntent(new Intent(ACT + "PAUSE")).startCommand(0, 2);
        // Releasing gate lets the blocked request return, so the cancelled worker can finish and
        // be joined.
        gate.complete(null);
        s.getWorker().join(10000);
        ShadowLooper.idleMainLooper();
        // The marker file sits in the same folder as the partial file and holds "1".
        assertEquals("1", Files.readString(new File(tmp.getRoot(), "downloads.paused").toPath()));
        assertEquals("stopped", type());
        assertTrue(shadowOf(s).isStoppedBySelf());

        // An action the service does not know makes it stop itself at once.
        s = Robolectric.buildService(DownloadService.class, new Intent("x")).create().startCommand(0, 1).get();
        assertTrue(shadowOf(s).isStoppedBySelf());
        // The timeout callback must send an event whose text mentions 6 hours; it is heard only
        // after the looper is drained.
        s.onTimeout(1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(e.last().toString().contains("6 hours"));
    }
}
