/*
 * The loader for API 28 and later: the loaded font keeps its own weight and italic.
 */
package typeface;

import android.graphics.Typeface;

import compat.CompatHelper;

/** Typeface loader for API 28 and later: keeps the font file's exact weight. */
public class Api28Loader extends CompatHelper {
    /** Typeface.create with a weight (API 28) keeps e.g. a 300 file light unless bold is asked. */
    @Override
    protected Typeface applyStyle(Typeface font, int weight, boolean italic, int style) {
        // Italic is kept when either the file or the style asks for it, and weight becomes 700
        // only for bold; a 300 upright file with no style stays 300.
        return Typeface.create(font, (style & Typeface.BOLD) != 0 ? 700 : weight, italic || (style & Typeface.ITALIC) != 0);
    }
}
