/*
 * Robolectric tests that call MainActivity's onActivityResult and onRequestPermissionsResult
 * directly and check what each waiting result receives. A Docs content provider serves the DOCS
 * table as a document tree. An Engine calls a method on channel M through the activity's messenger
 * so that the activity stores a ResultCallback, and its heard list collects the replies in order.
 * To reuse the same Engine for later answers, tests put it back into the ActivityCallbacks fields.
 */
package org.evvator.evvator;

import static org.junit.Assert.assertEquals;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.net.wifi.*;
import android.os.*;
import bridge.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import messaging.Codec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's activity results and permission answers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultsTest {
    /**
     * Each row holds the parent id, document id and display name. r is the tree root, and row 3 is
     * the folder sub that holds B.EPUB. Names without a dot are served as folders.
     */
    static final String[][] DOCS = {{"r", "1", "a.epub"}, {"r", "2", "a.jpg"}, {"r", "3", "sub"}, {"3", "4", "B.EPUB"}, {"r", "5", "x.txt"}};
    static final String M = "evvator/main";
    /**
     * setup() takes the activity through create, start and resume for each test instance.
     */
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    File dir = new File(a.getCacheDir(), "books");
    { Robolectric.setupContentProvider(Docs.class, "docs"); }
    /**
     * The expected stored paths of the two books inside dir; these are the app's stored names, not
     * the display names.
     */
    String A = dir + "/a6c60597e851f679.epub", B = dir + "/0df3f2bd67b18115.epub";

    /** Serves DOCS as a tree; a file holds its name. */
    public static class Docs extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] cols, String s, String[] x, String o) {
            var p = u.getPathSegments();
            var c = new MatrixCursor(cols);
            // A child listing has the path tree/r/document/<id>/children. With more than four
            // segments, rows are matched on their parent id; otherwise the fourth segment is a
            // document id and rows are matched on it. For example, .../document/3/children lists
            // B.EPUB.
            for (String[] d : DOCS) if (d[p.size() > 4 ? 0 : 1].equals(p.get(3))) {
                // Every size is 6, and any name containing a dot gets mime type f, which means a
                // file.
                var m = Map.of("document_id", d[1], "_display_name", d[2], "_size", 6,
                        "mime_type", d[2].contains(".") ? "f" : "vnd.android.document/directory");
                c.addRow(Arrays.stream(cols).map(m::get).toArray());
            }
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            File f = new File(getContext().getCacheDir(), u.getLastPathSegment());
            // Writes the document's display name into a cache file named by its id, so a copied
            // book's contents equal its name, for example B.EPUB.
            try { Files.writeString(f.toPath(), DOCS[Integer.parseInt(f.getName()) - 1][2]); } catch (IOException e) { }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] x) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] x) { return 0; }
    }

    Uri doc(String id) { return Uri.parse("content://docs/tree/r/document/" + id); }

    List<Object> await(Engine e, int n) throws InterruptedException {
        // Polls up to 500 times at 10 ms, idling the main looper each time so replies posted from
        // background work arrive. It gives up after about five seconds and returns whatever has
        // been heard.
        for (int i = 0; i < 500 && e.heard.size() < n; i++) { Thread.sleep(10); ShadowLooper.idleMainLooper(); }
        return e.heard;
    }

    String read(String path) throws IOException { return Files.readString(new File(path).toPath()); }

    /** Books of the tree and its subfolders, side files; a fault. */
    @Test
    public void pickedFolderImportsItsBooks() throws Exception {
        var e = new Engine().call(a.messenger, M, "pickFolder", dir.getPath());
        // Request 41 with RESULT_OK (-1) and the tree URI: both books, including B.EPUB from sub,
        // come back in one list.
        a.onActivityResult(41, -1, new Intent().setData(Uri.parse("content://docs/tree/r")));
        assertEquals(List.of(List.of(A, B)), await(e, 1));
        // a.jpg was stored as A's side file with contents a.jpg, and dir holds three files: the
        // two books and that side file.
        assertEquals(List.of("a.jpg", 3), List.of(read(A.replace("epub", "side.jpg")), dir.list().length));
        ActivityCallbacks.pickCallback = e;
        // A URI that is not a tree fails, and the second reply is the error string.
        a.onActivityResult(41, -1, new Intent().setData(Uri.parse("content://docs/x")));
        assertEquals("error failed: Invalid URI: content://docs/x", await(e, 2).get(1));
    }

    /** .epub only, hashed names, stored file kept; cancel, no data, data alone. */
    @Test
    public void pickedFilesImportEpubsOnce() throws Exception {
        dir.mkdirs();
        // Storing A with the contents old first lets the test check that an existing book file is
        // not overwritten.
        Files.writeString(new File(A).toPath(), "old");
        var e = new Engine().call(a.messenger, M, "pickFiles", dir.getPath());
        ClipData clip = ClipData.newRawUri("", doc("1"));
        clip.addItem(new ClipData.Item(doc("4")));
        clip.addItem(new ClipData.Item(doc("5")));
        var i = new Intent();
        i.setClipData(clip);
        // Request 42 with a ClipData of docs 1, 4 and 5: x.txt is skipped, and the reply lists A
        // and B.
        a.onActivityResult(42, -1, i);
        await(e, 1);
        // Three more answers. With k=0 the result is cancelled (0); with k=1 it is OK with no
        // intent; with k=2 it carries only setData(doc 4). The first two reply null and the last
        // lists B alone.
        for (int k = 0; k < 3; k++) {
            ActivityCallbacks.pickCallback = e;
            a.onActivityResult(42, k == 0 ? 0 : -1, k == 1 ? null : new Intent().setData(doc("4")));
        }
        assertEquals(Arrays.asList(List.of(A, B), null, null, List.of(B)), await(e, 4));
        // A still reads old, so it was kept, and dir holds just the two books.
        assertEquals(List.of("old", "B.EPUB", 2), List.of(read(A), read(B), dir.list().length));
    }

    /** Fresh camera.jpg, returned URI, cancel, stale file. */
    @Test
    public void cameraResultListsThePhoto() throws Exception {
        var e = new Engine().call(a.messenger, M, "takePhoto", null);
        File f = new File(a.getCacheDir(), "chat-camera.jpg");
        // The camera file exists with one byte, so the first answer with no intent lists the photo
        // URI as fresh.
        Files.write(f.toPath(), new byte[1]);
        a.onActivityResult(61, -1, null);
        // Back-dating the file to 3 seconds before cameraStartTime makes it stale for the later
        // answers.
        f.setLastModified(ActivityCallbacks.cameraStartTime - 3000);
        // Codes -1, 0 and -1. The first returns a URI and the second is cancelled. By the third,
        // three replies have been heard, so it has no intent, and the stale file gives an empty
        // list.
        for (int code : new int[]{-1, 0, -1}) {
            ActivityCallbacks.cameraCallback = e;
            a.onActivityResult(61, code, e.heard.size() > 2 ? null : new Intent().setData(Uri.parse("content://x/p")));
        }
        assertEquals(List.of(List.of("content://org.evvator.evvator.photos/camera.jpg"), List.of("content://x/p"), List.of(), List.of()), e.heard);
    }

    /** Storage needs any one grant. Wi-Fi denied; hotspot started, failed, stopped. */
    @Test
    public void permissionAnswersAndHotspot() throws Exception {
        var e = new Engine().call(a.messenger, M, "storagePermission", null);
        // Request 62 with one denial and one grant replies true; two denials reply false.
        a.onRequestPermissionsResult(62, new String[2], new int[]{-1, 0});
        ActivityCallbacks.storageCallback = e;
        a.onRequestPermissionsResult(62, new String[2], new int[]{-1, -1});
        ActivityCallbacks.wifiCallback = e;
        // Request 51 denied gives the permission error; granted, it starts the hotspot.
        a.onRequestPermissionsResult(51, new String[1], new int[]{-1});
        ActivityCallbacks.wifiCallback = e;
        a.onRequestPermissionsResult(51, new String[1], new int[]{0});
        // Robolectric's WifiManager keeps the platform callback proxy in mLOHSCallbackProxy, which
        // the test reads so it can fire hotspot events itself.
        ILocalOnlyHotspotCallback h = ReflectionHelpers.getField(a.getSystemService(WifiManager.class), "mLOHSCallbackProxy");
        // A started hotspot answers the pending result with the ssid and password of the
        // configuration passed in.
        h.onHotspotStarted(new SoftApConfiguration.Builder().setSsid("bothy").setPassphrase("secret123", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
        ShadowLooper.idleMainLooper();
        // pendingResult is set again by hand so that the failure has a result to answer.
        NativeBridge.pendingResult = e;
        h.onHotspotFailed(1);
        var s = new StringBuilder();
        // Records the method name of anything the activity sends on channel M, to catch the stop
        // notice.
        a.messenger.peer.setHandler(M, (m, r) -> s.append(Codec.INSTANCE.decodeMethodCall(m)[0]));
        h.onHotspotStopped();
        ShadowLooper.idleMainLooper();
        // The replies in order: storage true and false, the Wi-Fi permission error, the hotspot
        // info, then the failure error.
        assertEquals(List.of(true, false, "error permission: Bothy needs permission to start a Wi-Fi network", Map.of("ssid", "bothy", "password", "secret123"),
                "error failed: No free Wi-Fi channel. Try again in a moment."), e.heard);
        assertEquals("hotspotStopped", s.toString());
    }
}
