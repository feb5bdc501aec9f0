/*
 * A Robolectric test that calls AndroidApiHelper's static wrappers and checks that the platform
 * objects received the given arguments.
 */
package org.evvator.evvator;

import static android.content.pm.ServiceInfo.*;
import static app.core.AndroidApiHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Insets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import popup.AppPopupWindow;

/** The platform wrappers. */
@RunWith(RobolectricTestRunner.class)
public class AndroidApiHelperTest {
    @Test
    public void wrappersPassTheirArguments() {
        var rgba = createRgbaImageReader(8, 6);
        // The RGBA reader is 8 by 6 with format 1 and 3 images; the two private readers take 4 and
        // 7 images.
        assertEquals(List.of(8, 6, 1, 3, 4, 7), List.of(rgba.getWidth(), rgba.getHeight(), rgba.getImageFormat(), rgba.getMaxImages(),
                createPrivateImageReader(8, 6).getMaxImages(), createPrivateImageReaderFull(8, 6).getMaxImages()));
        var download = Robolectric.buildService(DownloadService.class).get();
        var share = Robolectric.buildService(ShareService.class).get();
        startDownloadForeground(download, new Notification());
        startShareForeground(share, new Notification());
        // The download and share services run in the foreground with notification ids 1 and 2 and
        // the data-sync and connected-device types.
        assertEquals(List.of(1, FOREGROUND_SERVICE_TYPE_DATA_SYNC, 2, FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE),
                List.of(shadowOf(download).getLastForegroundNotificationId(), download.getForegroundServiceType(),
                        shadowOf(share).getLastForegroundNotificationId(), share.getForegroundServiceType()));
        var popup = new AppPopupWindow(RuntimeEnvironment.getApplication());
        clipToScreen(popup);
        disableTouchModal(popup);
        // Both popup flags are checked in one assertion, so a failure does not show which wrapper
        // broke.
        assertTrue(popup.isClippedToScreen() && !popup.isTouchModal());
        // bottomInsets(5) gives an inset of 5 on the bottom edge only.
        assertEquals(Insets.of(0, 0, 0, 5), bottomInsets(5));
    }
}
