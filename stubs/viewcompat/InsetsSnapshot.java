// Stand-in for androidx core's WindowInsetsCompat: a wrapper around the platform insets.
package viewcompat;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsSnapshot {
    public final WindowInsets insets;

    private InsetsSnapshot(WindowInsets insets) {
        this.insets = insets;
    }

    /** The view is accepted for parity with androidx but not needed here. */
    public static InsetsSnapshot fromPlatform(WindowInsets insets, View view) {
        // androidx uses an attached view to fill in root-view insets.
        return new InsetsSnapshot(insets);
    }
}
