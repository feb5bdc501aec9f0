/*
 * Carries one piece of work to the main thread, chosen by kind. Kinds 0 and 1 follow a finished or
 * failed download batch and stop the DownloadService if its generation still matches. Any other
 * kind forwards system UI flags to Flutter as a SystemChrome.systemUIChange call. The arg and
 * target fields are reused: they hold the generation and service for downloads, and the flags and
 * platform plugin for the system UI case.
 */
package app.core;

import android.app.Service;
import android.view.View;

import io.flutter.plugin.platform.PlatformPlugin;

import messaging.ShareServer;

import java.util.Arrays;

import org.evvator.evvator.DownloadService;

import systemui.SystemUiChannel;

public final class MainThreadTask implements Runnable {
    public final int kind;
    public final int arg;
    public final Object target;

    /**
     * The third parameter is the kind, while the first is stored as arg. DownloadTask passes 0 on
     * success and 1 on error.
     */
    public MainThreadTask(int generation, DownloadService service, int kind) {
        this.kind = kind;
        this.arg = generation;
        this.target = service;
    }

    public MainThreadTask(PlatformPlugin plugin, int flags) {
        this.kind = 2;
        this.target = plugin;
        this.arg = flags;
    }

    @Override
    public final void run() {
        String method = "SystemChrome.systemUIChange";
        switch (this.kind) {
            case 0:
                int doneGeneration = this.arg;
                DownloadService doneService = (DownloadService) this.target;
                // If another batch has started since this task was posted, the service is left
                // running for it.
                if (doneGeneration == doneService.generation) {
                    // Locks are released before the service leaves the foreground and stops
                    // itself.
                    doneService.releaseLocks();
                    // This also removes the foreground notification.
                    doneService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    doneService.stopSelf();
                    break;
                }
                break;
            case 1:
                int failedGeneration = this.arg;
                DownloadService failedService = (DownloadService) this.target;
                if (failedGeneration == failedService.generation) {
                    failedService.releaseLocks();
                    failedService.stopForeground(Service.STOP_FOREGROUND_REMOVE);
                    failedService.stopSelf();
                    break;
                }
                break;
            default:
                PlatformPlugin platformPlugin = (PlatformPlugin) this.target;
                // The platform channel's underlying channel is cast to ShareServer to send the
                // call, and no reply callback is passed.
                SystemUiChannel systemUi = platformPlugin.engine.platformChannel;
                int flags = this.arg;
                // Sends true when the fullscreen flag is clear and false when it is set.
                if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    ((ShareServer) systemUi.channel).invokeMethod(method,
                            Arrays.asList(new Boolean[]{Boolean.TRUE}), null);
                    break;
                } else {
                    ((ShareServer) systemUi.channel).invokeMethod(method,
                            Arrays.asList(new Boolean[]{Boolean.FALSE}), null);
                    break;
                }
        }
    }
}
