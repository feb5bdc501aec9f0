/*
 * Posts event maps onto the main looper, where DispatchTask kind 0 sends each map through the
 * current pendingChannel sink.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import messaging.EventSink;

public abstract class MainThreadPoster {
    public static volatile EventSink pendingChannel;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postToMainThread(Map map) {
        mainHandler.post(new DispatchTask(0, map));
    }
}
