package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

public final class g_2 extends a_2 {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Reading the field makes sure p_2 is initialised.
        int ignored = p_2.f;
        // Activity.registerActivityLifecycleCallbacks exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            p_2.a_2.Companion.getClass();
            Application.ActivityLifecycleCallbacks callbacks = new p_2.a_2();
            activity.registerActivityLifecycleCallbacks(callbacks);
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        String tag = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";
        // The tag check stops a second fragment being added. executePendingTransactions attaches
        // it right away.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(new p_2(0), tag).commit();
            fragmentManager.executePendingTransactions();
        }
    }
}
