/*
 * Static wrappers over Android platform calls: ImageReaders whose buffers the GPU can sample,
 * SurfaceControl creation with visibility and layer changes queued on a Transaction, foreground
 * starts for the download and share services with a service type, popup flags, and insets. The
 * class is abstract and has only static members, so it is never instantiated. The surface helpers
 * only record changes on the given transaction, and nothing reaches the screen until the caller
 * applies it.
 */
package app.core;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceControl;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ButtonBarLayout;

import popup.AppPopupWindow;

import org.evvator.evvator.DownloadService;
import org.evvator.evvator.ShareService;

public abstract class AndroidApiHelper {

    public static ImageReader createPrivateImageReader(int width, int height) {
        // The fourth argument caps how many images can be acquired from the reader at once.
        // PRIVATE format with GPU-sampled usage gives buffers meant for the GPU, with no
        // CPU-readable planes.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 4,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
        );
    }

    public static ImageReader createPrivateImageReaderFull(int width, int height) {
        // Same as the reader above, but up to seven images can be held at once instead of four.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 7,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
        );
    }

    public static Surface surfaceFromControl(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static SurfaceControl.Builder newSurfaceControlBuilder() {
        return new SurfaceControl.Builder();
    }

    public static SurfaceControl.Transaction newSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static void doNothing() {
    }

    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, /* visibility= */ true);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, /* visibility= */ false);
    }

    public static void raiseSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        // Within one parent, a surface with a higher layer is drawn above siblings with lower
        // layers.
        transaction.setLayer(surfaceControl, /* z= */ 1000);
    }

    public static ImageReader createRgbaImageReader(int width, int height) {
        // These buffers also allow GPU color output, so the GPU can render into them as well as
        // sample them, with at most three images held at once.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    public static void startDownloadForeground(DownloadService service, Notification n) {
        // Uses foreground notification id 1 with the data-sync type, while the share service below
        // uses id 2 with the connected-device type.
        service.startForeground(1, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    public static void startShareForeground(ShareService service, Notification n) {
        service.startForeground(2, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static void clipToScreen(AppPopupWindow popup) {
        popup.setIsClippedToScreen(true);
    }

    public static void disableTouchModal(PopupWindow w) {
        w.setTouchModal(false);
    }

    public static void saveStyleableAttributes(ButtonBarLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray) {
        layout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, 0, 0);
    }

    /**
     * Only the bottom edge is set, so 48 gives insets of 0, 0, 0 and 48.
     */
    public static Insets bottomInsets(int bottom) {
        return Insets.of(0, 0, 0, bottom);
    }
}
