// Stand-in for the device's window sidecar library: its entry point. Tests set the version and
// implementation.
package androidx.window.sidecar;

import android.content.Context;

public final class SidecarProvider {
    public static String apiVersion = "";
    public static SidecarInterface impl;

    public static String getApiVersion() {
        return apiVersion;
    }

    public static SidecarInterface getSidecarImpl(Context context) {
        return impl;
    }
}
