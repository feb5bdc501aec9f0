// Stand-in for androidx core's font callback (ResourcesCompat's): what a view hands in to hear
// whether its font arrived.
package widget;

import android.graphics.Typeface;

public abstract class FontCallback {
    public abstract void applyTypeface(Typeface typeface);

    /**
     * androidx's failure callback also receives a reason code.
     */
    public abstract void onFailed();
}
