/*
 * Forwards one lifecycle event from an activity to the registry it exposes as a LifecycleOwner.
 * Both ReportFragment paths send their events through this method.
 */
package androidx.lifecycle;

import android.app.Activity;

public abstract class ActivityEventDispatcher {
    /**
     * Activities that do not implement LifecycleOwner, or whose registry is null, are skipped.
     */
    public static void dispatch(Activity activity, LifecycleEvent event) {
        if (activity instanceof LifecycleOwner) {
            LifecycleRegistry registry = ((LifecycleOwner) activity).getLifecycle();
            if (registry != null) {
                registry.handleLifecycleEvent(event);
            }
        }
    }
}
