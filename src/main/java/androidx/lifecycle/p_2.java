package androidx.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

/**
 * Headless fragment that reports its activity's lifecycle to the activity's registry. From API 29
 * the a_2 callbacks do that instead.
 */
public class p_2 extends Fragment {
    // Read by g_2 only to make sure this class is initialised.
    public static int f;

    public final int kind;

    // The fragment manager needs a public no-argument constructor to restore it.
    public p_2() {
        this(0);
    }

    public p_2(int kind) {
        this.kind = kind;
    }

    private void dispatch(d_2 event) {
        if (Build.VERSION.SDK_INT < 29) {
            n_2.a(getActivity(), event);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        dispatch(d_2.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatch(d_2.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(d_2.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(d_2.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(d_2.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(d_2.ON_DESTROY);
    }

    /**
     * API 29+ callbacks: events go out after the activity's own create, start and resume, and
     * before its pause, stop and destroy.
     */
    public static final class a_2 extends androidx.lifecycle.a_2 {
        public static final Companion Companion = new Companion();

        public static final class Companion {
            // Only valid from API 29, like k_2.a.
            public void registerIn(Activity activity) {
                k_2.a(activity, new a_2());
            }
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle bundle) {
            n_2.a(activity, d_2.ON_CREATE);
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
            n_2.a(activity, d_2.ON_START);
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            n_2.a(activity, d_2.ON_RESUME);
        }

        @Override
        public void onActivityPrePaused(Activity activity) {
            n_2.a(activity, d_2.ON_PAUSE);
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
            n_2.a(activity, d_2.ON_STOP);
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            n_2.a(activity, d_2.ON_DESTROY);
        }
    }
}
