/*
 * Attach-state listener with two modes, set by its constructor. Mode 0, built with a SidecarBridge
 * and an activity, waits for the decor view to attach and then registers the activity's window
 * token with the sidecar. Mode 1, built with a view and a FirstFrameListener, adds a one-time draw
 * listener to the view once it attaches. Both modes remove themselves on the first attach, so each
 * instance acts once, and detach does nothing.
 */
package app.windowlayout;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.flutter.plugin.platform.DrawCallback;
import io.flutter.plugin.platform.FirstFrameListener;
import io.flutter.plugin.platform.OneTimeOnDrawListener;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class WindowAttachListener implements View.OnAttachStateChangeListener {
    public final int mode;
    public final Object target;
    public final Object holder;

    public WindowAttachListener(View view, FirstFrameListener owner) {
        this.mode = 1;
        this.target = view;
        this.holder = owner;
    }

    private final void ignoreView(View view) {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                // The listener is removed before any checks, so it runs once even when
                // registration is skipped.
                view.removeOnAttachStateChangeListener(this);
                // The activity is held weakly; if it has been collected, or its window still has
                // no token, nothing is registered.
                Activity activity = (Activity) ((WeakReference) this.holder).get();
                Window window = activity != null ? activity.getWindow() : null;
                WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
                IBinder token = attributes != null ? attributes.token : null;
                if (activity != null && token != null) {
                    ((SidecarBridge) this.target).registerWindow(token, activity);
                    return;
                }
                return;
            default:
                View targetView = (View) this.target;
                DrawCallback drawCallback = new DrawCallback(0, this);
                // The draw callback gets this listener, whose holder is the FirstFrameListener,
                // and the draw listener is attached to the target view's tree observer.
                OneTimeOnDrawListener drawListener = new OneTimeOnDrawListener(targetView, drawCallback);
                targetView.getViewTreeObserver().addOnDrawListener(drawListener);
                targetView.removeOnAttachStateChangeListener(this);
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "view");
                return;
            default:
                return;
        }
    }

    public WindowAttachListener(SidecarBridge sidecar, Activity activity) {
        this.mode = 0;
        Intrinsics.checkNotNullParameter(sidecar, "sidecarCompat");
        this.target = sidecar;
        this.holder = new WeakReference(activity);
    }
}
