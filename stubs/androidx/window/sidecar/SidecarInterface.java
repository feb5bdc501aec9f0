// Stand-in for the device's window sidecar library: keeps a layout per window token and reports
// changes for the tokens that have a listener.
package androidx.window.sidecar;

import android.graphics.Rect;
import android.os.IBinder;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SidecarInterface {
    public final Map<IBinder, SidecarWindowLayoutInfo> layouts = new ConcurrentHashMap<>();
    public final Set<IBinder> listened = ConcurrentHashMap.newKeySet();
    public volatile SidecarCallback callback;

    public void setSidecarCallback(SidecarCallback callback) {
        this.callback = callback;
    }

    /** The window's layout; an empty one if none was set. */
    public SidecarWindowLayoutInfo getWindowLayoutInfo(IBinder token) {
        SidecarWindowLayoutInfo info = layouts.get(token);
        return info != null ? info : new SidecarWindowLayoutInfo(Collections.emptyList());
    }

    public void onWindowLayoutChangeListenerAdded(IBinder token) {
        listened.add(token);
    }

    public void onWindowLayoutChangeListenerRemoved(IBinder token) {
        listened.remove(token);
    }

    /** Stores the window's layout and reports it if the window has a listener. */
    public void setWindowLayout(IBinder token, SidecarWindowLayoutInfo info) {
        layouts.put(token, info);
        SidecarCallback target = callback;
        if (target != null && listened.contains(token)) {
            target.onWindowLayoutChanged(token, info);
        }
    }

    public interface SidecarCallback {
        void onWindowLayoutChanged(IBinder token, SidecarWindowLayoutInfo info);
    }

    public static final class SidecarWindowLayoutInfo {
        public final List<SidecarDisplayFeature> displayFeatures;

        public SidecarWindowLayoutInfo(List<SidecarDisplayFeature> displayFeatures) {
            this.displayFeatures = displayFeatures;
        }
    }

    /** A fold or hinge: its bounds in the window and its type. */
    public static final class SidecarDisplayFeature {
        public final Rect bounds;
        public final int type;

        public SidecarDisplayFeature(Rect bounds, int type) {
            this.bounds = bounds;
            this.type = type;
        }
    }
}
