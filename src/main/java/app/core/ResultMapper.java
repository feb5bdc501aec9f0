/*
 * Function object whose invoke result depends on kind. Kind 0 formats one byte as hex, and
 * EpubImportTask builds its digest string from it; every other kind returns null.
 */
package app.core;

import kotlin.jvm.functions.Function1;

import webview.DownloadListenerImpl;
import webview.WebChromeClientImpl;
import webview.WebViewClientImpl;

public final class ResultMapper implements Function1 {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // %02x pads to two digits, so byte 10 gives 0a, and a negative Byte prints
                // unsigned, so -1 gives ff.
                return String.format("%02x", obj);
            case 1:
                return null;
            case 2:
                int chromeClientMarker = WebChromeClientImpl.initMarker;
                return null;
            case 3:
                int downloadListenerMarker = DownloadListenerImpl.initMarker;
                return null;
            default:
                int viewClientMarker = WebViewClientImpl.initMarker;
                return null;
        }
    }
}
