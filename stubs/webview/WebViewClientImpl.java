// Stand-in for the UI engine's web-view plugin: its WebViewClient, with the marker that
// ResultMapper reads.
package webview;

public class WebViewClientImpl extends android.webkit.WebViewClient {
    public static int initMarker;
}
