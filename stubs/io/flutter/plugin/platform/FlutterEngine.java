// Stand-in for the UI engine itself (not rebuilt): it holds the messenger (jni) and the platform
// channel, and tells the other side when the app pauses.
package io.flutter.plugin.platform;

import channels.MessageChannel;

import messaging.Codec;
import messaging.Messenger;

import systemui.SystemUiChannel;

public final class FlutterEngine {
    public final Messenger jni;
    public final SystemUiChannel platformChannel;

    public FlutterEngine(Messenger jni) {
        this.jni = jni;
        this.platformChannel = new SystemUiChannel(jni);
    }

    /** Sends the app's lifecycle state on the lifecycle channel: resumed or paused. */
    public void sendLifecycleState(boolean resumed) {
        // Flutter's engine sends this state as a bare string, not a JSON array.
        new MessageChannel(jni, "flutter/lifecycle", Codec.INSTANCE, null)
                .send(resumed ? "AppLifecycleState.resumed" : "AppLifecycleState.paused", null);
    }
}
