// Stand-in for the UI engine's event-stream request handler (the engine is not rebuilt): answers
// the other side's "listen" and "cancel" on an event channel.
package events;

import java.util.concurrent.atomic.AtomicReference;

import messaging.EventSink;
import messaging.Messenger;
import messaging.ShareServer;

public final class StreamRequestHandler implements Messenger.Handler {
    public final AtomicReference<EventSink> activeSink = new AtomicReference<>();
    public final ShareServer channel;
    public final ShareServer.StreamHandler handler;

    public StreamRequestHandler(ShareServer channel, ShareServer.StreamHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onMessage(byte[] message, Messenger.Reply reply) {
        Object[] call = channel.codec.decodeMethodCall(message);
        if ("listen".equals(call[0])) {
            EventSink sink = new EventSink(this);
            // A new listen ends the stream that was open before it.
            EventSink previous = activeSink.getAndSet(sink);
            if (previous != null) {
                previous.ended.set(true);
                handler.onCancel(null);
            }
            // Flutter catches a RuntimeException from onListen, clears the sink and replies with
            // an "error" envelope; here it propagates with no reply.
            handler.onListen(call[1], sink);
            reply.reply(channel.codec.encodeSuccess(null));
        } else if ("cancel".equals(call[0])) {
            EventSink previous = activeSink.getAndSet(null);
            if (previous == null) {
                reply.reply(channel.codec.encodeError("error", "No active stream to cancel", null));
                return;
            }
            previous.ended.set(true);
            handler.onCancel(call[1]);
            reply.reply(channel.codec.encodeSuccess(null));
        } else {
            reply.reply(null);
        }
    }
}
