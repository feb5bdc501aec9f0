/*
 * Adapts the device sidecar to LayoutExtension. windows maps each registered window token to its
 * activity, and sidecar layout events for a token become a LayoutInfo passed to the callback along
 * with that activity. setCallback also installs this object as the sidecar's callback, so it has
 * to run before registerWindow for the first report to reach anyone.
 */
package app.windowlayout;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;

import androidx.window.sidecar.SidecarInterface;

import callbacks.IndexedCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import layout.LayoutInfo;

/** Tracks activity windows with the device sidecar and reports their layouts to the callback. */
public final class SidecarBridge implements LayoutExtension, SidecarInterface.SidecarCallback {
    public final SidecarInterface sidecar;
    /**
     * A ConcurrentHashMap lets unregisterActivity remove an entry while iterating entrySet without
     * a ConcurrentModificationException.
     */
    public final Map<IBinder, Activity> windows = new ConcurrentHashMap<>();
    /**
     * Read once into a local in onWindowLayoutChanged, so a concurrent setCallback cannot swap it
     * between the null check and the call.
     */
    public volatile IndexedCallback callback;

    public SidecarBridge(Context context) {
        this(SidecarSupport.getSidecar(context));
    }

    public SidecarBridge(SidecarInterface sidecar) {
        this.sidecar = sidecar;
    }

    @Override
    public void setCallback(IndexedCallback callback) {
        this.callback = callback;
        sidecar.setSidecarCallback(this);
    }

    /** Starts tracking the window and reports its current layout at once. */
    @Override
    public void registerWindow(IBinder token, Activity activity) {
        windows.put(token, activity);
        sidecar.onWindowLayoutChangeListenerAdded(token);
        // Reports the current layout immediately, so the listener does not wait for the first
        // change; with no callback set yet, the report is dropped.
        onWindowLayoutChanged(token, sidecar.getWindowLayoutInfo(token));
    }

    @Override
    public void unregisterActivity(Activity activity) {
        for (Map.Entry<IBinder, Activity> window : windows.entrySet()) {
            if (activity.equals(window.getValue())) {
                windows.remove(window.getKey());
                sidecar.onWindowLayoutChangeListenerRemoved(window.getKey());
                // Stops at the first matching window, so only one window per activity is removed
                // for each call.
                return;
            }
        }
    }

    /** Hands the layout on for the window's activity; unknown windows are ignored. */
    @Override
    public void onWindowLayoutChanged(IBinder token, SidecarInterface.SidecarWindowLayoutInfo info) {
        Activity activity = windows.get(token);
        IndexedCallback target = callback;
        if (activity != null && target != null) {
            // displayFeatures is copied into a new list, so the LayoutInfo does not share the
            // sidecar's list.
            target.onLayoutChanged(activity, new LayoutInfo(new ArrayList<>(info.displayFeatures)));
        }
    }
}
