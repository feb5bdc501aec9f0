// Stand-in for the UI engine's binary messenger (the engine is not rebuilt): it carries encoded
// messages between the app and the engine's other side by channel name.
package messaging;

import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One end of a pair: send delivers to the handler that the other end registered for the channel
 * name, and a message for a name with no handler is dropped. The app holds one end, the engine's
 * other side (in tests, the test) holds {@link #peer}.
 */
public final class Messenger {
    public interface Handler {
        void onMessage(byte[] message, Reply reply);
    }

    public interface Reply {
        void reply(byte[] reply);
    }

    public final Messenger peer;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** The system's default font, loaded ahead of the first frame. */
    public volatile Typeface defaultFont;

    public Messenger() {
        this.peer = new Messenger(this);
    }

    private Messenger(Messenger peer) {
        this.peer = peer;
    }

    public void setHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, byte[] message) {
        send(channel, message, null);
    }

    public void send(String channel, byte[] message, Reply callback) {
        Handler handler = peer.handlers.get(channel);
        if (handler == null) {
            // A message for a channel with no handler is dropped here and its callback never runs,
            // unlike Flutter, where the callback gets a null reply.
            return;
        }
        handler.onMessage(message, callback != null ? callback : reply -> { });
    }

    public void prefetchDefaultFontManager() {
        defaultFont = Typeface.create((String) null, Typeface.NORMAL);
    }
}
