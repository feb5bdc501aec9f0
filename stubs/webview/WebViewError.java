// Stand-in for the UI engine's web-view plugin: its error, with a code and details.
package webview;

import android.util.Log;

public final class WebViewError extends RuntimeException {
    public final String code;
    public final Object details;

    public WebViewError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    /** Builds the error and logs it. */
    public static WebViewError report(String code, String message, Object details) {
        Log.e("WebViewPlugin", code + ": " + message + " " + details);
        return new WebViewError(code, message, details);
    }
}
