// Stand-in for the UI engine's web-view plugin: a JavaScript channel, whose messages from the page
// are forwarded to Dart on the main thread.
package webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.core.MainThreadCallback;

public final class JsChannel {
    public final JsChannelApi api;
    public final String channelName;

    public JsChannel(JsChannelApi api, String channelName) {
        this.api = api;
        this.channelName = channelName;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        new Handler(Looper.getMainLooper()).post(new MainThreadCallback(3, this, message));
    }
}
