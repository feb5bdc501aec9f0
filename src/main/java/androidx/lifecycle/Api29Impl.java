/*
 * A thin static wrapper that registers lifecycle callbacks directly on one activity;
 * ReportFragment.LifecycleCallbacks.Companion.registerIn calls it.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;

public abstract class Api29Impl {
    /**
     * Only valid from API 29, so callers must check the version first.
     */
    public static final void registerActivityLifecycleCallbacks(Activity activity, Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        activity.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
