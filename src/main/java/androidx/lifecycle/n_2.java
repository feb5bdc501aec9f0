package androidx.lifecycle;

import android.app.Activity;

public abstract class n_2 {
    /**
     * Activities that do not implement i_2, or whose registry is null, are skipped.
     */
    public static void a(Activity activity, d_2 event) {
        if (activity instanceof i_2) {
            j_2 registry = ((i_2) activity).a();
            if (registry != null) {
                registry.a(event);
            }
        }
    }
}
