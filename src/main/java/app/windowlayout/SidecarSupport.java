/*
 * Helpers for the window sidecar extension: getVersion reads and parses the sidecar's API version,
 * and getSidecar obtains its implementation.
 */
package app.windowlayout;

import android.content.Context;
import android.text.TextUtils;

import androidx.window.sidecar.SidecarInterface;
import androidx.window.sidecar.SidecarProvider;

import kotlin.jvm.internal.Intrinsics;

import support.Statics;

import windowcore.ApiVersion;

public abstract class SidecarSupport {
    public static ApiVersion getVersion() {
        try {
            String apiVersion = SidecarProvider.getApiVersion();
            if (TextUtils.isEmpty(apiVersion)) {
                return null;
            }
            return Statics.parseVersion(apiVersion);
        } catch (NoClassDefFoundError | UnsupportedOperationException e) {
            return null;
        }
    }

    public static SidecarInterface getSidecar(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only the application context reaches the sidecar, so the given context is not handed on.
        return SidecarProvider.getSidecarImpl(context.getApplicationContext());
    }
}
