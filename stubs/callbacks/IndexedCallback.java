// Stand-in for androidx window's sidecar backend callback: passes an activity's new layout to its
// listeners in the manager.
package callbacks;

import android.app.Activity;

import app.windowlayout.ListenerEntry;
import app.windowlayout.WindowLayoutManager;

import layout.LayoutInfo;

public final class IndexedCallback {
    public final int kind;
    public final WindowLayoutManager manager;

    public IndexedCallback(int kind, WindowLayoutManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    public void onLayoutChanged(Activity activity, LayoutInfo info) {
        for (Object entry : manager.listeners) {
            if (((ListenerEntry) entry).activity.equals(activity)) {
                ((ListenerEntry) entry).accept(info);
            }
        }
    }
}
