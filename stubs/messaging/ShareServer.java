// Stand-in for the UI engine's method and event channels (the engine is not rebuilt): one named
// channel on the messenger, with outgoing method calls, incoming ones and an event stream.
package messaging;

import channel.ResultCallback;

import events.StreamRequestHandler;

public class ShareServer {
    public interface MethodCallHandler {
        void onMethodCall(String method, Object args, ResultCallback result);
    }

    public interface StreamHandler {
        void onListen(Object args, EventSink sink);

        void onCancel(Object args);
    }

    public final Messenger messenger;
    public final String name;
    public final Codec codec;

    public ShareServer(Messenger messenger, String name, Codec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public ShareServer(Messenger messenger, String name) {
        this(messenger, name, Codec.INSTANCE);
    }

    /** Calls a method on the other side; the callback, if any, gets its answer. */
    public void invokeMethod(String method, Object args, ResultCallback callback) {
        messenger.send(name, codec.encodeMethodCall(method, args),
                callback == null ? null : reply -> codec.decodeEnvelope(reply, callback));
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler == null ? null : (message, reply) -> {
            Object[] call = codec.decodeMethodCall(message);
            // An exception thrown by the handler reaches the sender in this stub, unlike Flutter's
            // MethodChannel, which catches it and replies with an error envelope.
            handler.onMethodCall((String) call[0], call[1], new ResultCallback() {
                @Override
                public void success(Object result) {
                    reply.reply(codec.encodeSuccess(result));
                }

                @Override
                public void error(String code, String message, Object details) {
                    reply.reply(codec.encodeError(code, message, details));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            });
        });
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setHandler(name, handler == null ? null : new StreamRequestHandler(this, handler));
    }
}
