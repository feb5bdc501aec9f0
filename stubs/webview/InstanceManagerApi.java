// Stand-in for the UI engine's web-view plugin: the API through which the instance manager
// talks to the Dart side.
package webview;

import kotlin.Lazy;
import kotlin.LazyKt;

import messaging.Codec;
import messaging.Messenger;

public final class InstanceManagerApi {
    public static final Lazy<Codec> CODEC = LazyKt.lazy(() -> Codec.INSTANCE);
    public final Messenger messenger;

    public InstanceManagerApi(Messenger messenger) {
        this.messenger = messenger;
    }
}
