/*
 * Static holders for results that wait on an activity result or a permission answer. Each request
 * stores its ResultCallback in its field, and the code handling the answer takes it from there.
 * startWifiServer moves the Wi-Fi result to NativeBridge, because that answer comes later from
 * HotspotCallback rather than from an activity result.
 */
package bridge;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import app.core.HotspotCallback;

import channel.ResultCallback;

import java.io.File;

/**
 * The results that wait for an activity result or a permission answer, and what those requests
 * need afterwards.
 */
public abstract class ActivityCallbacks {
    public static ResultCallback pickCallback;
    public static ResultCallback cameraCallback;
    public static ResultCallback storageCallback;
    public static ResultCallback wifiCallback;
    /** The folder that picked books are copied into. */
    public static File pendingDir;
    /** When the camera was started, in milliseconds; an older photo file is stale. */
    public static long cameraStartTime;

    /**
     * Starts the local-only hotspot. The waiting Wi-Fi result moves to NativeBridge.pendingResult,
     * where HotspotCallback answers it.
     */
    public static void startWifiServer(Activity activity) {
        NativeBridge.pendingResult = wifiCallback;
        // Cleared so that the result is held in one place only while the hotspot starts.
        wifiCallback = null;
        WifiManager wifiManager = activity.getApplicationContext().getSystemService(WifiManager.class);
        wifiManager.startLocalOnlyHotspot(new HotspotCallback(), new Handler(Looper.getMainLooper()));
    }
}
