/*
 * When an activity is created, this class hooks lifecycle reporting into it. From API 29 it
 * registers a ReportFragment.LifecycleCallbacks on the activity itself, and on every version it
 * adds one ReportFragment under a fixed tag. The fragment only forwards events below API 29, so
 * each activity gets its events from exactly one of the two paths.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

public final class DispatcherActivityCallback extends EmptyActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Reading the field makes sure ReportFragment is initialised.
        int ignored = ReportFragment.initMarker;
        // Activity.registerActivityLifecycleCallbacks exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            ReportFragment.LifecycleCallbacks.Companion.getClass();
            Application.ActivityLifecycleCallbacks callbacks = new ReportFragment.LifecycleCallbacks();
            activity.registerActivityLifecycleCallbacks(callbacks);
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        String tag = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";
        // The tag check stops a second fragment being added. executePendingTransactions attaches
        // it right away.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            // ReportFragment(0) gives kind the same value as the no-argument constructor that the
            // fragment manager uses on restore.
            fragmentManager.beginTransaction().add(new ReportFragment(0), tag).commit();
            fragmentManager.executePendingTransactions();
        }
    }
}
