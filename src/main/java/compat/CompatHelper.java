/*
 * Holds the camera photo URI builder and the font-family loader. createFromFamily picks the
 * closest file in a FilesFamily, copies its raw resource to a cache file, loads it, and then calls
 * applyStyle, which the per-SDK subclasses override.
 */
package compat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;

import fontres.FilesFamily;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;

/**
 * Platform helpers: the camera photo's URI, and the base typeface loader that TypefaceLoader's
 * per-SDK loaders extend.
 */
public class CompatHelper {
    /**
     * PhotoProvider's camera.jpg, under the authority that the manifest gives the provider.
     */
    public static Uri cameraPhotoUri(Context context) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".photos").appendPath("camera.jpg").build();
    }

    /**
     * Loads the family's font file nearest the style (weight 700 for bold, else 400, then
     * italic); null when the family is empty or the file cannot be read.
     */
    public Typeface createFromFamily(Context context, FilesFamily family, Resources resources, int style) {
        int target = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        int best = -1;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < family.resIds.length; i++) {
            // Weight distance counts double and a wrong italic adds one, so weight outweighs
            // italic. For a bold italic request (target 700), a 700 upright file scores 1 while a
            // 400 italic file scores 600.
            int score = Math.abs(family.weights[i] - target) * 2 + (family.italics[i] == italic ? 0 : 1);
            // Strict less-than keeps the earlier file when two scores tie.
            if (score < bestScore) {
                best = i;
                bestScore = score;
            }
        }
        // best stays -1 only when resIds is empty.
        if (best < 0) {
            return null;
        }
        try {
            // Typeface reads fonts from files, so the raw resource is copied to the cache first.
            File file = File.createTempFile("font", null, context.getCacheDir());
            try (InputStream in = resources.openRawResource(family.resIds[best]);
                    OutputStream out = new FileOutputStream(file)) {
                ByteStreamsKt.copyTo(in, out, 65536);
            }
            Typeface font = Typeface.createFromFile(file);
            // The temporary copy is deleted once the typeface has been created from it.
            file.delete();
            return font == null ? null : applyStyle(font, family.weights[best], family.italics[best], style);
        } catch (Exception e) {
            return null;
        }
    }

    /** Gives the loaded font (of the file's weight and italic) the requested style. */
    protected Typeface applyStyle(Typeface font, int weight, boolean italic, int style) {
        // The base version ignores the file's weight and italic and applies only the style flags.
        return Typeface.create(font, style);
    }
}
