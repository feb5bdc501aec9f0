// Stand-in for androidx core's font fetch result: the typeface, or the reason it failed.
package fonts;

import android.graphics.Typeface;

public final class FontResult {
    /** 0 is success; the others are the font provider's failure reasons (-3 a load error). */
    public final int status;
    public final Typeface typeface;

    public FontResult(Typeface typeface, int status) {
        this.typeface = typeface;
        this.status = status;
    }
}
