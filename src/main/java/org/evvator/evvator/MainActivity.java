/*
 * Handles calls on the "evvator/main" channel by starting pickers, the camera, permission requests
 * and background services. Each call is answered either at once or later from the matching
 * activity or permission result. Calls that answer later park their ResultCallback in a static
 * field of ActivityCallbacks. onActivityResult and onRequestPermissionsResult then take the
 * callback, clear it and reply, using request codes 41 and 42 for picking, 61 for the camera, 62
 * for storage and 51 for Wi-Fi. While a listener is attached to the "evvator/downloads" channel,
 * its event sink is kept in MainThreadPoster.pendingChannel.
 */
package org.evvator.evvator;

import activity.BaseActivity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import bridge.ActivityCallbacks;
import bridge.NativeBridge;

import channel.ResultCallback;

import compat.CompatHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.core.EpubImportTask;
import app.core.MainThreadPoster;

import messaging.EventSink;
import messaging.Messenger;
import messaging.ShareServer;

public final class MainActivity extends BaseActivity {
    public static final int defaultRequestCode = 0;

    /**
     * One method channel for the app's requests, and the download event channel, whose listener
     * is the sink that download events go to.
     */
    @Override
    protected final void configureChannels(Messenger messenger) {
        ShareServer main = new ShareServer(messenger, "evvator/main");
        NativeBridge.server = main;
        main.setMethodCallHandler(this::onMethodCall);
        new ShareServer(messenger, "evvator/downloads").setStreamHandler(new ShareServer.StreamHandler() {
            @Override
            public void onListen(Object args, EventSink sink) {
                // The sink stays here until the listener cancels, when it is set back to null.
                MainThreadPoster.pendingChannel = sink;
            }

            @Override
            public void onCancel(Object args) {
                MainThreadPoster.pendingChannel = null;
            }
        });
    }

    /**
     * Cases that return have either answered already or will answer later. Cases that break fall
     * through to success(null) right after starting the service, so that reply does not wait for
     * the service to do any work.
     */
    private void onMethodCall(String method, Object args, ResultCallback result) {
        switch (method) {
            case "pickFolder":
            case "pickFiles":
                // The argument is the folder that the books are copied into.
                ActivityCallbacks.pendingDir = new File((String) args);
                // A new pick call replaces the stored folder and callback.
                ActivityCallbacks.pickCallback = result;
                if (method.equals("pickFolder")) {
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 41);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("*/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 42);
                }
                return;
            case "takePhoto":
                ActivityCallbacks.cameraCallback = result;
                // The start time lets onActivityResult accept the cached photo file only if it was
                // written around this capture.
                ActivityCallbacks.cameraStartTime = System.currentTimeMillis();
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, CompatHelper.cameraPhotoUri(this))
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 61);
                return;
            case "storagePermission":
                // The answer comes from onRequestPermissionsResult under request code 62.
                ActivityCallbacks.storageCallback = result;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 62);
                return;
            case "startWifi":
                ActivityCallbacks.wifiCallback = result;
                // On API 33 and later the Wi-Fi request asks for NEARBY_WIFI_DEVICES, and on older
                // versions for fine location; either way only one permission is requested.
                requestPermissions(new String[]{Build.VERSION.SDK_INT >= 33 ? Manifest.permission.NEARBY_WIFI_DEVICES : Manifest.permission.ACCESS_FINE_LOCATION}, 51);
                return;
            case "startDownload":
                // The argument is the path of the download manifest.
                startForegroundService(new Intent(this, DownloadService.class).setAction("org.evvator.download.START").putExtra("jobs", (String) args));
                break;
            case "pauseDownload":
                startService(new Intent(this, DownloadService.class).setAction("org.evvator.download.PAUSE"));
                break;
            case "startSharing":
                startForegroundService(new Intent(this, ShareService.class));
                break;
            case "stopSharing":
                startService(new Intent(this, ShareService.class).setAction("stop"));
                break;
            case "registerBook":
                // Serves the file under the id, and answers the URI that other apps can open.
                Map book = (Map) args;
                // Registering an id that is already in the map replaces its earlier file and name.
                String id = (String) book.get("id");
                BookProvider.books.put(id, new Pair(new File((String) book.get("path")), book.get("name")));
                result.success(new Uri.Builder().scheme("content").authority(getPackageName() + ".books").appendPath(id).build().toString());
                return;
            default:
                // Unknown method names are answered with notImplemented instead of success.
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 41 || requestCode == 42) {
            ResultCallback contentCallback = ActivityCallbacks.pickCallback;
            // A result with no stored callback is dropped without reply.
            if (contentCallback == null) {
                return;
            }
            // Clearing the field before replying means each stored callback is answered at most
            // once.
            ActivityCallbacks.pickCallback = null;
            // A cancel or a result without data reports success with null.
            if (resultCode == RESULT_OK && resultData != null) {
                File contentPending = ActivityCallbacks.pendingDir;
                Intrinsics.checkNotNull(contentPending);
                ContentResolver contentContentResolver = getContentResolver();
                // The import runs on a new thread that gets the target folder, the request code,
                // the returned Intent and the callback.
                Thread contentThread = new Thread(new EpubImportTask(contentPending, requestCode, resultData, contentContentResolver, this, contentCallback));
                contentThread.start();
                return;
            }
            contentCallback.success(null);
            return;
        }
        if (requestCode == 61) {
            ResultCallback imageCallback = ActivityCallbacks.cameraCallback;
            if (imageCallback == null) {
                return;
            }
            ActivityCallbacks.cameraCallback = null;
            // The answer is a list that holds either one URI string or nothing.
            Uri data = resultData == null ? null : resultData.getData();
            File file = new File(getCacheDir(), "chat-camera.jpg");
            List ok = CollectionsKt.emptyList();
            // The URI returned by the camera is preferred. Otherwise the cached chat-camera.jpg is
            // accepted if it is non-empty and was modified no earlier than 2000 ms before the
            // capture started. For example, with a start at 10000 ms, a file modified at 8500
            // passes (8500 >= 8000), while one at 7900 gives an empty list.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ok = CollectionsKt.listOf(data.toString());
                } else if (file.length() > 0 && file.lastModified() >= ActivityCallbacks.cameraStartTime - 2000) {
                    ok = CollectionsKt.listOf(CompatHelper.cameraPhotoUri(this).toString());
                }
            }
            imageCallback.success(ok);
            return;
        }
        // Request codes other than 41, 42 and 61 go to the base activity.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Set only when every requested permission was granted.
        int granted = 0;
        // An empty grantResults, which Android reports when the request is interrupted, leaves
        // granted at 0.
        if (grantResults.length != 0) {
            granted = 1;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = 0;
                    break;
                }
            }
        }
        if (requestCode == 62) {
            ResultCallback storageCallback = ActivityCallbacks.storageCallback;
            if (storageCallback == null) {
                return;
            }
            ActivityCallbacks.storageCallback = null;
            // Storage counts as granted if at least one of the two permissions was granted, unlike
            // the all-granted rule used for Wi-Fi.
            boolean anyGranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    anyGranted = true;
                    break;
                }
            }
            storageCallback.success(anyGranted);
            return;
        }
        // Request codes other than 62 and 51 go to the base activity.
        if (requestCode != 51) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (granted != 0) {
            // On this path wifiCallback is not cleared here; the activity is handed to
            // ActivityCallbacks.startWifiServer.
            ActivityCallbacks.startWifiServer(this);
            return;
        }
        ResultCallback wifiCallback = ActivityCallbacks.wifiCallback;
        if (wifiCallback == null) {
            return;
        }
        ActivityCallbacks.wifiCallback = null;
        // A denial is answered as an error with the code "permission", after the callback is
        // cleared.
        wifiCallback.error("permission", "Bothy needs permission to start a Wi-Fi network", null);
    }
}
