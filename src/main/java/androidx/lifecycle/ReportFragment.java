/*
 * Reports an activity's lifecycle to the activity's registry in one of two ways, chosen by API
 * level. Below API 29, the headless fragment that DispatcherActivityCallback adds forwards each of
 * its own callbacks through ActivityEventDispatcher. From API 29 the fragment's dispatch does
 * nothing, and the nested LifecycleCallbacks, registered on the activity, sends the same six
 * events from the activity's pre and post callbacks. Either way each event reaches the registry
 * once.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

/**
 * Headless fragment that reports its activity's lifecycle to the activity's registry. From API 29
 * the LifecycleCallbacks do that instead.
 */
public class ReportFragment extends Fragment {
    // Read by DispatcherActivityCallback only to make sure this class is initialised.
    public static int initMarker;

    /**
     * Set once from the constructor; the no-argument constructor passes 0.
     */
    public final int kind;

    // The fragment manager needs a public no-argument constructor to restore it.
    public ReportFragment() {
        this(0);
    }

    public ReportFragment(int kind) {
        this.kind = kind;
    }

    /**
     * The single gate for all six fragment callbacks. On API 29 and later it drops the event
     * because LifecycleCallbacks already sends it, so the registry never receives an event twice.
     */
    private void dispatch(LifecycleEvent event) {
        if (Build.VERSION.SDK_INT < 29) {
            ActivityEventDispatcher.dispatch(getActivity(), event);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // super runs first, so ON_CREATE goes out only after the fragment has seen the activity
        // created.
        super.onActivityCreated(bundle);
        dispatch(LifecycleEvent.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatch(LifecycleEvent.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatch(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(LifecycleEvent.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(LifecycleEvent.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(LifecycleEvent.ON_DESTROY);
    }

    /**
     * API 29+ callbacks: events go out after the activity's own create, start and resume, and
     * before its pause, stop and destroy.
     */
    public static final class LifecycleCallbacks extends EmptyActivityLifecycleCallbacks {
        /**
         * The shared Companion instance; DispatcherActivityCallback touches it before it builds
         * its own LifecycleCallbacks.
         */
        public static final Companion Companion = new Companion();

        public static final class Companion {
            // Only valid from API 29, like Api29Impl.registerActivityLifecycleCallbacks.
            public void registerIn(Activity activity) {
                // Each call registers a new LifecycleCallbacks, so calling it twice on one
                // activity would dispatch every event twice.
                Api29Impl.registerActivityLifecycleCallbacks(activity, new LifecycleCallbacks());
            }
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle bundle) {
            // The post callbacks run after the activity's own onCreate, onStart and onResume have
            // returned, so the registry moves up only once the activity has done its work.
            ActivityEventDispatcher.dispatch(activity, LifecycleEvent.ON_CREATE);
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
            ActivityEventDispatcher.dispatch(activity, LifecycleEvent.ON_START);
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            ActivityEventDispatcher.dispatch(activity, LifecycleEvent.ON_RESUME);
        }

        @Override
        public void onActivityPrePaused(Activity activity) {
            // The pre callbacks run before the activity's own onPause, onStop and onDestroy, so
            // the registry leaves RESUMED, STARTED and CREATED before the activity tears anything
            // down.
            ActivityEventDispatcher.dispatch(activity, LifecycleEvent.ON_PAUSE);
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
            ActivityEventDispatcher.dispatch(activity, LifecycleEvent.ON_STOP);
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            ActivityEventDispatcher.dispatch(activity, LifecycleEvent.ON_DESTROY);
        }
    }
}
