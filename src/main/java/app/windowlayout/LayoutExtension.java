/*
 * The backend contract. setCallback says where layouts go, registerWindow starts tracking an
 * activity's window by its token, and unregisterActivity stops tracking it.
 */
package app.windowlayout;

import android.app.Activity;
import android.os.IBinder;

import callbacks.IndexedCallback;

/** The window layout backend that WindowLayoutManager drives. */
public interface LayoutExtension {
    void setCallback(IndexedCallback callback);

    void registerWindow(IBinder token, Activity activity);

    void unregisterActivity(Activity activity);
}
