/*
 * Lets other apps read registered book files as EPUB content. Each file is found by the URI's last
 * path segment in the static books map, which MainActivity fills when a book is registered.
 * openFile and query both resolve the segment through that map. Both throw FileNotFoundException,
 * carrying the full URI, when the segment is absent or not registered. query answers with a
 * one-row cursor of display name and size. Insert throws, and delete and update change nothing and
 * return 0.
 */
package org.evvator.evvator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

public final class BookProvider extends ContentProvider {
    /**
     * Maps a URI's last path segment to its (file, display name) pair; the concurrent map lets entries be added
     * while queries and opens run on other threads.
     */
    public static final ConcurrentHashMap books = new ConcurrentHashMap();

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Every URI gets the EPUB type, even one whose segment is not in the map.
        return "application/epub+zip";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mode, "mode");
        // Only the exact mode "r" passes; "w", "rw" and the like get SecurityException rather than
        // a file-not-found error.
        if (!mode.equals("r")) {
            throw new SecurityException("read-only");
        }
        String segment = uri.getLastPathSegment();
        // The exception is built before the lookup, so both miss paths throw the same exception.
        FileNotFoundException miss = new FileNotFoundException(uri.toString());
        if (segment == null) {
            throw miss;
        }
        Pair entry = (Pair) books.get(segment);
        if (entry == null) {
            throw miss;
        }
        // Read-only, matching the "r"-only check above.
        ParcelFileDescriptor open = ParcelFileDescriptor.open((File) entry.getFirst(), ParcelFileDescriptor.MODE_READ_ONLY);
        Intrinsics.checkNotNullExpressionValue(open, "open(...)");
        return open;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        FileNotFoundException miss = new FileNotFoundException(uri.toString());
        String segment = uri.getLastPathSegment();
        if (segment == null) {
            // query cannot declare FileNotFoundException, so sneakyThrow rethrows it unchecked.
            // The throw keyword only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(miss);
        }
        Pair entry = (Pair) books.get(segment);
        if (entry == null) {
            throw sneakyThrow(miss);
        }
        // The size is read at query time; if the file has since gone, File.length gives 0 and the
        // row is still returned.
        File file = (File) entry.getFirst();
        String displayName = (String) entry.getSecond();
        // With no projection, the columns are _display_name then _size. For example, a registered
        // 2048-byte file named "a.epub" yields the row ("a.epub", 2048).
        String[] projection2 = projection == null ? new String[]{"_display_name", "_size"} : projection;
        MatrixCursor result = new MatrixCursor(projection2, 1);
        ArrayList arrayList = new ArrayList(projection2.length);
        // Any other requested column gets null, so the row always has exactly as many values as
        // the projection has columns.
        for (String column : projection2) {
            arrayList.add(Intrinsics.areEqual(column, "_size") ? Long.valueOf(file.length()) : Intrinsics.areEqual(column, "_display_name") ? displayName : null);
        }
        result.addRow(arrayList);
        return result;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
