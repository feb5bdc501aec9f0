// Stand-in for the UI engine's web-view plugin: its WebChromeClient, with the marker that
// ResultMapper reads.
package webview;

public class WebChromeClientImpl extends android.webkit.WebChromeClient {
    public static int initMarker;
}
