// Stand-in for the UI engine's web-view plugin: its error, with a code and details.
package I0;

import android.util.Log;

public final class h_2 extends RuntimeException {
    public final String code;
    public final Object details;

    public h_2(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    /** Builds the error and logs it. */
    public static h_2 j(String code, String message, Object details) {
        Log.e("WebViewPlugin", code + ": " + message + " " + details);
        return new h_2(code, message, details);
    }
}
