/*
 * Keeps the device awake and Wi-Fi at full performance while the app shares with nearby devices,
 * under an ongoing notification with a Stop action. Every start command posts that notification
 * and enters the foreground. The "stop" action closes NativeBridge.reservation, calls the server's
 * stopRequested method and stops the service. Any other action takes the wake and Wi-Fi locks, at
 * most once per service instance. onDestroy releases both locks.
 */
package org.evvator.evvator

import bridge.NativeBridge
import app.core.AndroidApiHelper
import messaging.ShareServer
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

class ShareService : Service() {

    /**
     * Created on the first non-stop command and kept until onDestroy.
     */
    var wakeLock: PowerManager.WakeLock? = null
    var wifiLock: WifiManager.WifiLock? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        // The channel id "share" is the one the notification below uses.
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel("share", "Sharing nearby", NotificationManager.IMPORTANCE_LOW)
        )
    }

    override fun onDestroy() {
        wakeLock?.release()
        wifiLock?.release()
        wakeLock = null
        wifiLock = null

        super.onDestroy()
    }

    override fun onStartCommand(callIntent: Intent?, flags: Int, startId: Int): Int {
        // Every call builds the notification and goes to the foreground, the stop action too.
        val stopPI = PendingIntent.getService(
            this, 3,
            Intent(this, ShareService::class.java).setAction("stop"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Null when the package has no launch intent; the notification then has no tap action.
        val tapPI = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val n = Notification.Builder(this, "share")
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle("Sharing with people nearby")
            .setContentText("The library, books, maps, games and chat are open on Wi-Fi")
            .setOngoing(true)
            .setContentIntent(tapPI)
            .addAction(
                Notification.Action.Builder(
                    Icon.createWithResource(this, android.R.drawable.ic_menu_close_clear_cancel),
                    "Stop", stopPI,
                ).build()
            )
            .build()
        // Id 2 differs from the download service's 1, so both notifications can show at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AndroidApiHelper.startShareForeground(this, n)
        } else {
            startForeground(2, n)
        }

        if (callIntent?.action == "stop") {
            // Close the hotspot and tell the server that a stop was requested.
            NativeBridge.reservation?.close()
            // Cleared so a later stop does not close the same reservation again.
            NativeBridge.reservation = null
            val server: ShareServer? = NativeBridge.server
            server?.invokeMethod("stopRequested", null, null)
            stopSelf()
            return START_NOT_STICKY
        }

        // Acquired with no timeout, unlike the download wake lock, so it stays held until
        // onDestroy.
        if (wakeLock == null) {
            wakeLock = getSystemService(PowerManager::class.java)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "evvator:share")
                .apply { setReferenceCounted(false); acquire() }
        }
        if (wifiLock == null) {
            val wifiManager = applicationContext
                .getSystemService(WIFI_SERVICE) as WifiManager
            wifiLock = wifiManager
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "evvator:share")
                .apply { setReferenceCounted(false); acquire() }
        }
        return START_NOT_STICKY
    }
}
