// Stand-in for the UI engine's web-view plugin: the API through which a JavaScript channel
// reaches the Dart side.
package webview;

import bridge.ApiRegistrar;

public final class JsChannelApi {
    public final ApiRegistrar registrar;

    public JsChannelApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
