/*
 * Serves a single camera photo, chat-camera.jpg in the app's cache directory, under any URI whose
 * last segment is camera.jpg. MainActivity checks the same file after a capture. openFile and
 * query both go through getCameraFile, which throws FileNotFoundException for any other segment.
 * query answers with one row naming the file photo.jpg with its current size. getType answers
 * image/jpeg for every URI, insert throws, and delete and update change nothing.
 */
package org.evvator.evvator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;

public final class PhotoProvider extends ContentProvider {
    public static final int NO_FLAGS = 0;

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return "image/jpeg";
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
        // Unlike BookProvider, the caller's mode is passed on, so a mode such as "w" opens the
        // file for writing. parseMode throws IllegalArgumentException for a mode string it does
        // not know.
        ParcelFileDescriptor open = ParcelFileDescriptor.open(getCameraFile(uri), ParcelFileDescriptor.parseMode(mode));
        Intrinsics.checkNotNullExpressionValue(open, "open(...)");
        return open;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        File path = getCameraFile(uri);
        String[] projection2 = projection == null ? new String[]{"_display_name", "_size"} : projection;
        MatrixCursor result = new MatrixCursor(projection2, 1);
        Collection arrayList = new ArrayList(projection2.length);
        for (String column : projection2) {
            // A missing file gives size 0 through File.length, so the row still comes back.
            arrayList.add(Intrinsics.areEqual(column, "_size") ? Long.valueOf(path.length()) : Intrinsics.areEqual(column, "_display_name") ? "photo.jpg" : null);
        }
        result.addRow(arrayList);
        return result;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    public final File getCameraFile(Uri uri) {
        String segment = uri.getLastPathSegment();
        // Only the last segment is compared, so any path ending in camera.jpg maps to the same
        // file.
        if (!Intrinsics.areEqual(segment, "camera.jpg")) {
            // getCameraFile is also called from query, which cannot declare FileNotFoundException,
            // so the exception is rethrown unchecked.
            throw sneakyThrow(new FileNotFoundException(uri.toString()));
        }
        Context context = getContext();
        // getContext is null only before the provider is attached; checkNotNull turns that case
        // into an immediate exception.
        Intrinsics.checkNotNull(context);
        return new File(context.getCacheDir(), "chat-camera.jpg");
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
