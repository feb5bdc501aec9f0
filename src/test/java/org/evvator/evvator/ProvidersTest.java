/*
 * Reaches BookProvider and the photo provider through the app's ContentResolver, at the
 * authorities org.evvator.evvator.books and .photos. Books are registered by putting id to (file,
 * display name) into BookProvider.books. Queries answer the name and current size, and files open
 * read-only. The photo provider serves camera.jpg alone, for writing and reading.
 */
package org.evvator.evvator;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor.*;

import java.io.*;
import java.nio.file.Files;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book and photo providers, reached through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    final byte[] data = {1, 2, 3};

    Uri uri(String s) {
        return Uri.parse("content://org.evvator.evvator." + s);
    }

    /**
     * Column 0 is the display name and column 1 the size, joined as in "One.epub 3".
     */
    String row(Uri u) {
        Cursor c = cr.query(u, null, null, null, null);
        c.moveToFirst();
        return c.getString(0) + " " + c.getLong(1);
    }

    @Test
    public void bookIsServedForReading() throws Exception {
        File f = File.createTempFile("book", ".epub");
        BookProvider.books.put("b1", new Pair<>(f, "One.epub"));
        Uri u = uri("books/b1");
        // The size is read at query time: 0 for the empty file, then 3 after writing three bytes.
        assertEquals("One.epub 0", row(u));
        Files.write(f.toPath(), data);
        assertEquals("One.epub 3", row(u));
        assertArrayEquals(data, new AutoCloseInputStream(cr.openFileDescriptor(u, "r")).readAllBytes());
    }

    @Test
    public void bookProviderRefusesWritingAndUnknownIds() throws Exception {
        BookProvider.books.put("b2", new Pair<>(File.createTempFile("book", ".epub"), "Two"));
        // Any mode that writes is refused with SecurityException, "w" as well as "rw".
        assertThrows(SecurityException.class, () -> cr.openFileDescriptor(uri("books/b2"), "w"));
        assertThrows(SecurityException.class, () -> cr.openFileDescriptor(uri("books/b2"), "rw"));
        // An id missing from books gives FileNotFoundException for opening and for querying alike.
        assertThrows(FileNotFoundException.class, () -> cr.openFileDescriptor(uri("books/none"), "r"));
        assertThrows(FileNotFoundException.class, () -> row(uri("books/none")));
    }

    @Test
    public void cameraPhotoIsWrittenAndReadAlone() throws Exception {
        Uri u = uri("photos/camera.jpg");
        // try-with-resources closes the stream, and so the descriptor, before the photo is read
        // back.
        try (AutoCloseOutputStream out = new AutoCloseOutputStream(cr.openFileDescriptor(u, "w"))) {
            out.write(data);
        }
        assertArrayEquals(data, new AutoCloseInputStream(cr.openFileDescriptor(u, "r")).readAllBytes());
        // The query names the photo "photo.jpg", not camera.jpg, and reports the three bytes
        // written.
        assertEquals("photo.jpg 3", row(u));
        assertThrows(FileNotFoundException.class, () -> cr.openFileDescriptor(uri("photos/other.jpg"), "r"));
    }
}
