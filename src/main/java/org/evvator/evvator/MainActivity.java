package org.evvator.evvator;

import activity.BaseActivity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import bridge.ActivityCallbacks;

import channel.ResultCallback;

import compat.CompatHelper;

import emptylists.EmptyUriList;

import intrinsics.Checks;

import java.io.File;
import java.util.List;

import lists.UriListFactory;

import app.core.EpubImportTask;

public final class MainActivity extends BaseActivity {
    public static final int defaultRequestCode = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Both pick codes share one callback; the request code is handed to the import task so it
        // can tell them apart.
        if (requestCode == 41 || requestCode == 42) {
            ResultCallback contentCallback = ActivityCallbacks.pickCallback;
            if (contentCallback == null) {
                return;
            }
            // Cleared before use so the callback fires at most once; a later result with no
            // callback is dropped.
            ActivityCallbacks.pickCallback = null;
            // -1 is RESULT_OK; a cancel or a result without data reports success with null.
            if (resultCode == -1 && resultData != null) {
                File contentPending = ActivityCallbacks.pendingDir;
                Checks.checkNotNull(contentPending);
                ContentResolver contentContentResolver = getContentResolver();
                // The import runs on its own thread, off the main thread.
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
            Uri data = resultData == null ? null : resultData.getData();
            int i = PhotoProvider.NO_FLAGS;
            File file = new File(getCacheDir(), "chat-camera.jpg");
            // Stays empty on cancel or when no usable photo is found.
            List ok = EmptyUriList.EMPTY;
            if (resultCode == -1) {
                if (data != null) {
                    ok = UriListFactory.singleton(data.toString());
                } else if (file.length() > 0 && file.lastModified() >= ActivityCallbacks.cameraStartTime - 2000) {
                    ok = UriListFactory.singleton(CompatHelper.cameraPhotoUri(this).toString());
                }
            }
            imageCallback.success(ok);
            return;
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Checks.checkNotNullParameter(permissions, "permissions");
        Checks.checkNotNullParameter(grantResults, "grantResults");
        // Set only when every requested permission was granted.
        int granted = 0;
        // An empty result array, as on an interrupted request, counts as not granted.
        if (grantResults.length != 0) {
            granted = 1;
            for (int grantResult : grantResults) {
                // 0 is PERMISSION_GRANTED.
                if (grantResult != 0) {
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
            // Storage succeeds if any single permission was granted, unlike the all-granted rule
            // used for Wi-Fi.
            boolean anyGranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == 0) {
                    anyGranted = true;
                    break;
                }
            }
            storageCallback.success(anyGranted);
            return;
        }
        if (requestCode != 51) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (granted != 0) {
            // On success the Wi-Fi callback is left in place rather than cleared here.
            ActivityCallbacks.startWifiServer(this);
            return;
        }
        ResultCallback wifiCallback = ActivityCallbacks.wifiCallback;
        if (wifiCallback == null) {
            return;
        }
        ActivityCallbacks.wifiCallback = null;
        // On denial the callback is cleared first and then given the error, so it fires at most
        // once.
        wifiCallback.error("permission", "Bothy needs permission to start a Wi-Fi network", null);
    }
}
