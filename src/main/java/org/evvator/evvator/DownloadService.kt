/*
 * Runs a queue download in the foreground, keeping the CPU and Wi-Fi awake while a worker thread
 * fetches files. A start command enters the foreground, takes the wake and Wi-Fi locks and starts
 * a DownloadTask thread with the current generation. downloadFile resumes partial files with HTTP
 * Range requests and retries dropped connections with growing delays. Progress goes through
 * reportProgress to both the main thread and the notification, each throttled separately. The
 * generation counter is the shared stop signal: a new start, stopDownload or the system timeout
 * bumps it, and any loop holding an older value throws CancelledException.
 */
package org.evvator.evvator

import errors.DownloadException
import app.core.AndroidApiHelper
import app.core.CancelledException
import app.core.DownloadJob
import app.core.DownloadTask
import app.core.MainThreadPoster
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
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DownloadService : Service() {

    /**
     * Holds the running service while it exists, null otherwise.
     */
    companion object {
        /**
         * Volatile so the value written on the main thread is seen by other threads reading it.
         */
        @JvmField @Volatile var instance: DownloadService? = null

        /**
         * Uses decimal units, so 999_999 gives "1000 KB" and 2_340_000_000 gives "2.34 GB"; the
         * decimal separator follows the default locale.
         */
        @JvmStatic
        fun formatBytes(b: Long): String = when {
            b >= 1_000_000_000L -> "%.2f GB".format(b / 1e9)
            b >= 1_000_000L -> "%.0f MB".format(b / 1e6)
            else -> "%.0f KB".format(b / 1e3)
        }
    }

    /**
     * Bumped on every new start and stop: the worker stops as soon
     * as its captured value no longer matches.
     */
    @Volatile @JvmField var generation = 0
    /**
     * The latest worker thread, handed as the previous one to the next DownloadTask.
     */
    var worker: Thread? = null
    var wakeLock: PowerManager.WakeLock? = null
    var wifiLock: WifiManager.WifiLock? = null
    /**
     * Parent folder of the queue file, where stopDownload writes the pause marker.
     */
    var downloadDir: File? = null
    /**
     * Throttle timestamps in milliseconds; starting at 0 lets the first report through.
     */
    var lastEventTime = 0L
    var lastNotificationTime = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The channel id "downloads" is the one buildNotification posts to.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW)
        )
    }

    /**
     * Releases the locks here too, for stops that do not pass through stopDownload.
     */
    override fun onDestroy() {
        instance = null
        releaseLocks()
        super.onDestroy()
    }

    /**
     * The system's foreground time limit ran out: stop and tell the user.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        // Pausing writes the marker file, so the stop is remembered as a pause.
        stopDownload(
            "Android paused the download after 6 hours in the background." +
                 " Tap Resume to carry on.",
            pause = true,
        )
    }

    /**
     * Every path returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it.
     */
    override fun onStartCommand(callIntent: Intent?, flags: Int, startId: Int): Int {
        when (callIntent?.action) {
            "org.evvator.download.START" -> {
                val queueFile = callIntent?.getStringExtra("jobs")
                // Go to the foreground first, with a placeholder notification.
                val first = buildNotification(0, 0, "Preparing download", "")
                // Notification id 1 is also the id reportProgress uses, so progress replaces this
                // placeholder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AndroidApiHelper.startDownloadForeground(this, first)
                } else {
                    startForeground(1, first)
                }
                // The service is already in the foreground here; stopping without pause writes no
                // marker.
                if (queueFile == null) { // no queue file: nothing to do
                    stopDownload(reason = null, pause = false)
                    return START_NOT_STICKY
                }
                val queueHandle = File(queueFile)
                downloadDir = queueHandle.parentFile
                // Read before worker is replaced, so the new task gets the thread it follows.
                val previous = worker
                // Bump the generation here, before the new worker
                // starts, so any older worker stops.
                generation++
                val gen = generation
                // Not reference counted, so one release frees it; the timeout of 7 * 60 * 60 *
                // 1000 ms (7 hours) frees it even if no stop comes.
                if (wakeLock == null) {
                    wakeLock = getSystemService(PowerManager::class.java)
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "evvator:download")
                        .apply { setReferenceCounted(false); acquire(7 * 60 * 60 * 1000L) }
                }
                // No timeout, unlike the wake lock: it is held until releaseLocks.
                if (wifiLock == null) {
                    val wifiManager = applicationContext
                        .getSystemService(WIFI_SERVICE) as WifiManager
                    wifiLock = wifiManager
                        .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "evvator:download")
                        .apply { setReferenceCounted(false); acquire() }
                }
                worker = Thread(DownloadTask(previous, this, queueHandle, gen)).also { it.start() }
            }
            "org.evvator.download.PAUSE" -> stopDownload(reason = null, pause = true)
            else -> {
                // Missing or unknown action: go to the foreground
                // briefly, then stop.
                val dismissNotification = buildNotification(0, 0, "Download", "")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AndroidApiHelper.startDownloadForeground(this, dismissNotification)
                } else {
                    startForeground(1, dismissNotification)
                }
                stopDownload(reason = null, pause = false)
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Ends the service. With pause, a marker file is written to the
     * download folder so the pause is remembered.
     */
    fun stopDownload(reason: String?, pause: Boolean) {
        // Bumped first, so a running worker sees the change as soon as possible.
        generation++ // a worker still running must bail out
        if (pause) downloadDir?.let {
            val markerFile = File(it, "downloads.paused")
            markerFile.outputStream().use { s -> s.write("1".toByteArray()) }
        }
        // The reason is null for a user pause and for the no-queue and unknown-action stops; only
        // onTimeout passes text.
        MainThreadPoster.postToMainThread(
            mapOf("type" to "stopped", "reason" to reason),
        )
        releaseLocks()
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Checks isHeld because the wake lock may already have timed out. Nulling the fields makes a
     * second call do nothing and lets the next start create fresh locks.
     */
    fun releaseLocks() {
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        wifiLock?.let { if (it.isHeld) it.release() }
        wifiLock = null
    }

    /** Ongoing download notification with a Pause action. */
    fun buildNotification(done: Int, total: Int, title: String, text: String): Notification {
        // Request code 1 differs from the content intent's 0, so the two PendingIntents do not
        // replace each other.
        val pausePI = PendingIntent.getService(
            this, 1,
            Intent(this, DownloadService::class.java).setAction("org.evvator.download.PAUSE"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // With total 0 the bar is indeterminate, as in the placeholder notifications.
        val builder = Notification.Builder(this, "downloads")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(text)
            .setProgress(total, done, total == 0)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        // With no launch intent the notification simply has no tap action.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    this, 0, it,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            )
        }
        builder.addAction(
            Notification.Action.Builder(
                Icon.createWithResource(this, android.R.drawable.ic_media_pause),
                "Pause", pausePI,
            ).build()
        )
        return builder.build()
    }

    /**
     * Sends progress events at most every 300 ms and updates the
     * notification at most every second, unless forced.
     */
    fun reportProgress(bytes: Long, total: Long, name: String, title: String, note: String?, force: Boolean) {
        // Example: calls at 0, 200 and 350 ms post events at 0 and 350, but the notification
        // changes only at 0 until 1000 ms have passed.
        val now = System.currentTimeMillis()
        if (force || now - lastEventTime >= 300) {
            lastEventTime = now
            MainThreadPoster.postToMainThread(
                mapOf("type" to "progress", "bytes" to bytes, "note" to note),
            )
        }
        if (!force && now - lastNotificationTime < 1000) return
        lastNotificationTime = now
        val line2 = note ?: "${formatBytes(bytes)} of ${formatBytes(total)}"
        // Scales to a bar of 1000, e.g. 250 MB of 1 GB gives 250; an unknown total of 0 shows an
        // empty determinate bar.
        val permils = if (total > 0) (bytes * 1000 / total).toInt() else 0
        val titleText = if (name.isNotEmpty()) "Downloading $name" else title
        getSystemService(NotificationManager::class.java)
            .notify(1, buildNotification(permils, 1000, titleText, line2))
    }

    /**
     * Loops until the file on disk has exactly job.size bytes. It throws CancelledException once
     * the generation changes. It throws DownloadException for non-retryable HTTP codes or after 15
     * minutes with no bytes received.
     */
    fun downloadFile(job: DownloadJob, gen: Int, bytesBefore: Long, totalBytes: Long, title: String) {
        job.file.parentFile?.mkdirs()
        // In seconds: 5, 10, 20, 40, then capped at 60; any received chunk resets it to 5.
        var retryDelay = 5L
        // Time of the last received bytes, used for the 15-minute give-up.
        var lastProgress = System.currentTimeMillis()
        while (gen == generation) {
            // The length already on disk is the resume offset.
            var local = if (job.file.exists()) job.file.length() else 0L
            if (local > job.size) { // larger than expected: start over
                job.file.delete()
                local = 0L
            }
            if (local == job.size) return // already complete
            var conn: java.net.HttpURLConnection? = null
            try {
                conn = (java.net.URL(job.url).openConnection() as java.net.HttpURLConnection).apply {
                    connectTimeout = 30_000
                    readTimeout = 60_000
                    // E.g. 1000 bytes on disk asks for "bytes=1000-".
                    if (local > 0) setRequestProperty("Range", "bytes=$local-")
                }
                // 5xx codes become IOException and are retried; other codes such as 404 end the
                // job. 416 deletes the file, so the retry starts from zero.
                val resume = when (conn.responseCode) {
                    206 -> true
                    200 -> { local = 0; false } // range ignored: whole file anew
                    416 -> { job.file.delete(); throw IOException("HTTP 416") } // range not satisfiable: start over
                    in 500..Int.MAX_VALUE -> throw IOException("HTTP ${conn.responseCode}")
                    else -> throw DownloadException("HTTP ${conn.responseCode} for ${job.url}")
                }
                // Appends when resuming; otherwise the file is truncated and rewritten.
                conn.inputStream.use { input ->
                    FileOutputStream(job.file, resume).use { out ->
                        val buf = ByteArray(262_144)
                        while (true) {
                            // Checked before each read, so a stop takes effect after at most one
                            // blocking read.
                            if (gen != generation) throw CancelledException()
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            local += n
                            lastProgress = System.currentTimeMillis()
                            reportProgress(bytesBefore + local, totalBytes, job.name, title, note = null, force = false)
                            retryDelay = 5L
                        }
                    }
                }
                // A short body goes down the retry path, which resumes from the new length.
                if (local < job.size) throw IOException("connection closed early")
                // The size is checked again at the top of the loop.
            } catch (e: CancelledException) {
                throw e
            } catch (e: DownloadException) {
                throw e // not retried
            } catch (e: IOException) {
                // 15 * 60 * 1000 ms is 15 minutes since bytes last arrived, not since this error.
                if (System.currentTimeMillis() - lastProgress > 15 * 60 * 1000) {
                    throw DownloadException("Lost the hub: ${e.message}. Check the Wi-Fi and tap Resume.")
                }
                // Forced, so the retry note shows at once despite the throttle.
                reportProgress(
                    bytesBefore + local, totalBytes, job.name, title,
                    note = "Connection lost, retrying in $retryDelay s", force = true,
                )
                val until = System.currentTimeMillis() + retryDelay * 1000
                // Sleeps in 250 ms slices, so a stop is noticed within about a quarter second
                // rather than after the full delay.
                while (System.currentTimeMillis() < until) {
                    if (gen != generation) throw CancelledException()
                    Thread.sleep(250)
                }
                retryDelay = minOf(retryDelay * 2, 60)
            } finally {
                // Runs on every path out of the try, including retries and cancellation.
                conn?.disconnect()
            }
        }
        // Reached when the generation changes between attempts.
        throw CancelledException()
    }
}
