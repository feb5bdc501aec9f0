// Stand-in for the UI engine's plain message channel (the engine is not rebuilt): sends a value
// to the other side's handler for the name and hands its reply on.
package channels;

import messaging.Codec;
import messaging.Messenger;

public final class MessageChannel {
    public interface Reply {
        void reply(Object reply);
    }

    public final Messenger messenger;
    public final String name;
    public final Codec codec;

    /** The last argument is the engine's task queue; the stand-in runs everything in place. */
    public MessageChannel(Messenger messenger, String name, Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Reply callback) {
        // Flutter logs a failure to decode or handle the reply; here it propagates.
        messenger.send(name, codec.encodeMessage(message),
                callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
    }
}
