package org.evvator.evvator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import intrinsics.Checks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Exposes the one cached camera file under the name camera.jpg.
 */
public final class PhotoProvider extends ContentProvider {
    public static final int NO_FLAGS = 0;

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Checks.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        Checks.checkNotNullParameter(uri, "uri");
        return "image/jpeg";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Checks.checkNotNullParameter(uri, "uri");
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Checks.checkNotNullParameter(uri, "uri");
        Checks.checkNotNullParameter(mode, "mode");
        // Unlike BookProvider, the requested mode is honoured, so the file can be opened for
        // writing through this URI.
        ParcelFileDescriptor open = ParcelFileDescriptor.open(getCameraFile(uri), ParcelFileDescriptor.parseMode(mode));
        Checks.checkNotNullExpressionValue(open, "open(...)");
        return open;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Checks.checkNotNullParameter(uri, "uri");
        // Any other name raises FileNotFoundException unchecked.
        File path = getCameraFile(uri);
        String[] projection2 = projection == null ? new String[]{"_display_name", "_size"} : projection;
        MatrixCursor result = new MatrixCursor(projection2, 1);
        Collection arrayList = new ArrayList(projection2.length);
        for (String column : projection2) {
            // Size is read at query time, so it reports 0 until something has been written.
            arrayList.add(Checks.areEqual(column, "_size") ? Long.valueOf(path.length()) : Checks.areEqual(column, "_display_name") ? "photo.jpg" : null);
        }
        result.addRow(arrayList);
        return result;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Checks.checkNotNullParameter(uri, "uri");
        return 0;
    }

    public final File getCameraFile(Uri uri) {
        String segment = uri.getLastPathSegment();
        // Only the exact last segment "camera.jpg" is served.
        if (!Checks.areEqual(segment, "camera.jpg")) {
            throw sneakyThrow(new FileNotFoundException(uri.toString()));
        }
        Context context = getContext();
        Checks.checkNotNull(context);
        // This is the same file MainActivity checks for request code 61; the URI name and the file
        // name differ.
        return new File(context.getCacheDir(), "chat-camera.jpg");
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
