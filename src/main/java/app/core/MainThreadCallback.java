/*
 * Runs one UI-thread delivery chosen by kind, casting target and payload to what that kind needs.
 * Kind 0 sends a list of paths as a channel success, and kind 1 turns an exception into a channel
 * error. Kind 2 applies a typeface to a font callback. Any other kind forwards a JavaScript
 * channel message to the Dart side.
 */
package app.core;

import android.graphics.Typeface;

import channel.ResultCallback;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import messaging.Codec;
import messaging.Messenger;

import widget.FontCallback;

import webview.InstanceManager;
import webview.JsChannel;
import webview.WebViewError;

public final class MainThreadCallback implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;

    public MainThreadCallback(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ResultCallback) this.target).success((ArrayList) this.payload);
                return;
            case 1:
                ((ResultCallback) this.target).error("failed", ((Exception) this.payload).getMessage() == null ? ((Exception) this.payload).toString() : ((Exception) this.payload).getMessage(), null);
                return;
            case 2:
                ((FontCallback) this.target).applyTypeface((Typeface) this.payload);
                return;
            default:
                JsChannel jsChannel = (JsChannel) this.target;
                String message = (String) this.payload;
                webview.JsChannelApi api = jsChannel.api;
                ResultMapper resultMapper = new ResultMapper(1);
                Intrinsics.checkNotNullParameter(message, "messageArg");
                bridge.ApiRegistrar registrar = api.registrar;
                registrar.getClass();
                // A channel that is not registered in the instance manager is reported as
                // missing-instance-error and its message is dropped; otherwise the channel and the
                // message go out as a two-element list.
                if (!((InstanceManager) registrar.instanceManager).containsInstance(jsChannel)) {
                    WebViewError.report("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", "");
                    return;
                }
                Messenger messenger = (Messenger) registrar.messenger;
                Codec codec = registrar.getCodec();
                new channels.MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null).send(CollectionsKt.listOf(jsChannel, message), new replies.ReplyAdapter(6, resultMapper));
                return;
        }
    }
}
