// Stand-in for androidx core's font provider fetcher: asks a font provider for a font, caches the
// typeface and tracks the requests still running.
package fonts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kotlin.io.ByteStreamsKt;

public final class FontFetcher {
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);
    /** One daemon thread, dropped after 10 idle seconds. */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
        Thread t = new Thread(r, "fonts");
        t.setDaemon(true);
        return t;
    });
    public static final Object lock = new Object();
    /** Callbacks waiting for a key's fetch, guarded by lock. */
    public static final HashMap<String, ArrayList<Consumer<FontResult>>> pending = new HashMap<>();

    /** Status 0 with the typeface, -1 without a provider, 1 when not found, -3 on a load error. */
    public static FontResult fetch(String key, Context context, FontQuery query, int style) {
        Typeface cached = cache.get(key);
        if (cached != null) {
            return new FontResult(cached, 0);
        }
        // androidx core also checks the provider's package and signing certificates before
        // querying; here the authority is queried unchecked.
        Uri uri = new Uri.Builder().scheme("content").authority(query.authority).build();
        try {
            long fontId;
            try (Cursor c = context.getContentResolver().query(uri, new String[] {"_id", "result_code"}, "query = ?", new String[] {query.query}, null)) {
                if (c == null) {
                    return new FontResult(null, -1);
                }
                if (!c.moveToFirst()) {
                    return new FontResult(null, 1);
                }
                if (c.getInt(1) != 0) {
                    return new FontResult(null, c.getInt(1));
                }
                fontId = c.getLong(0);
            }
            File file = File.createTempFile("font", null, context.getCacheDir());
            try (InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(uri, fontId));
                    OutputStream out = new FileOutputStream(file)) {
                ByteStreamsKt.copyTo(in, out, 65536);
            }
            Typeface t = Typeface.createFromFile(file);
            file.delete();
            if (t == null) {
                return new FontResult(null, -3);
            }
            t = Typeface.create(t, style);
            cache.put(key, t);
            return new FontResult(t, 0);
        } catch (Exception e) {
            return new FontResult(null, -3);
        }
    }
}
