// Stand-in for the UI engine itself (not rebuilt): it holds the messenger (jni) and the platform
// channel (b), and tells the other side when the app pauses.
package io.flutter.plugin.platform;

import channels.MessageChannel;

import messaging.Codec;
import messaging.Messenger;

import systemui.SystemUiChannel;

public final class q_2 {
    public final Messenger jni;
    public final SystemUiChannel b;

    public q_2(Messenger jni) {
        this.jni = jni;
        this.b = new SystemUiChannel(jni);
    }

    /** Sends the app's lifecycle state on the lifecycle channel: resumed or paused. */
    public void f(boolean resumed) {
        new MessageChannel(jni, "flutter/lifecycle", Codec.INSTANCE, null)
                .send(resumed ? "AppLifecycleState.resumed" : "AppLifecycleState.paused", null);
    }
}
