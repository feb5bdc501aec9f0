/*
 * Runs one download batch on a worker thread. It first waits for an optional earlier thread to
 * finish, then reads a JSON manifest of jobs, downloads each file in order through the service,
 * and posts a file event after each one. When the batch ends, or fails with anything but
 * cancellation, it checks the service's generation. If that has changed since the batch was
 * created, it stays silent; otherwise it posts a done or error event and schedules a
 * MainThreadTask that shuts the service down on the main thread.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import bridge.NativeBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;


import org.json.JSONArray;
import org.json.JSONObject;
import org.evvator.evvator.DownloadService;

public final class DownloadTask implements Runnable {
    public final Thread thread;
    public final DownloadService service;
    public final File manifestFile;
    public final int jobId;

    public DownloadTask(Thread thread, DownloadService downloadService, File file, int jobId) {
        this.thread = thread;
        this.service = downloadService;
        this.manifestFile = file;
        this.jobId = jobId;
    }

    @Override
    public final void run() {
        Map m2;
        Thread t = this.thread;
        DownloadService s = this.service;
        File manifest = this.manifestFile;
        int gen = this.jobId;
        if (t != null) {
            try {
                // Joining here keeps batches in order. An interrupt is rethrown unchecked and,
                // being outside the try block, escapes run without any error event.
                t.join();
            } catch (InterruptedException interrupted) {
                throw sneakyThrow(interrupted);
            }
        }
        try {
            String title = "Bothy";
            long total = 0;
            List<DownloadJob> jobs;
            {
                // A missing title falls back to the default, but a job lacking url, part or size
                // makes getString or getLong throw, and that is reported as an error below.
                JSONObject m = new JSONObject(NativeBridge.readText(manifest));
                title = m.optString("title", "Bothy");
                JSONArray arr = m.getJSONArray("jobs");
                jobs = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject j = arr.getJSONObject(i);
                    jobs.add(new DownloadJob(
                        j.getString("url"), new File(j.getString("part")),
                        j.getLong("size"), j.optString("label", "")
                    ));
                }
                for (DownloadJob j : jobs) total += j.size;
            }

            // doneBytes holds the sum of all earlier files, so progress spans the whole batch:
            // sizes 100, 250 and 50 give a total of 400, and downloadFile receives 0, 100 and 350.
            long doneBytes = 0;
            int idx = 0;
            for (DownloadJob job : jobs) {
                s.downloadFile(job, gen, doneBytes, total, title);
                doneBytes += job.size;
                m2 = MapsKt.mapOf(
                        new Pair("type", "file"),
                        new Pair("index", idx++));
                MainThreadPoster.postToMainThread(m2);
            }

            {
                // A newer batch changes the service's generation, and a superseded batch then
                // returns without reporting completion.
                if (gen != s.generation) return;
                s.reportProgress(total, total, "", title, null, true);
                {
                    // The completion notification is posted only while
                    // MainThreadPoster.pendingChannel is null; the done event is posted either
                    // way.
                    if (MainThreadPoster.pendingChannel == null) {
                        NotificationManager nm = s.getSystemService(NotificationManager.class);
                        PendingIntent open = null;
                        Intent li = s.getPackageManager().getLaunchIntentForPackage(s.getPackageName());
                        // With no launch intent, the notification has no tap action.
                        if (li != null) open = PendingIntent.getActivity(s, 0, li,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        nm.notify(2,
                                new Notification.Builder(s, "downloads")
                                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                                        .setContentTitle("Download complete")
                                        .setContentText("Open Bothy to finish installing")
                                        .setContentIntent(open).setAutoCancel(true).build());
                    }
                    m2 = Collections.singletonMap("type", "done");
                    MainThreadPoster.postToMainThread(m2);
                    DownloadService d = s;
                    Looper l = Looper.getMainLooper();
                    // The shutdown runs on the main looper and checks the generation again there.
                    new Handler(l).post(new MainThreadTask(gen, d, 0));
                }
                return;
            }
        } catch (CancelledException cancelled) {
            // Cancellation ends the batch with no event and no shutdown task.
            return;
        } catch (Exception e) {
            if (gen != s.generation) return;
            {
                String msg = e.getMessage();
                // getMessage can be null, so the exception's string form is sent instead.
                if (msg == null) msg = e.toString();
                MainThreadPoster.postToMainThread(MapsKt.mapOf(
                        new Pair("type", "error"),
                        new Pair("message", msg)));
                DownloadService d2 = s;
                Looper l2 = Looper.getMainLooper();
                new Handler(l2).post(new MainThreadTask(gen, d2, 1));
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
