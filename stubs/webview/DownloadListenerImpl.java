// Stand-in for the UI engine's web-view plugin: its download listener, with the marker ResultMapper
// reads.
package webview;

public final class DownloadListenerImpl {
    public static int initMarker;
}
