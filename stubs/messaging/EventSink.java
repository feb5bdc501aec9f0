// Stand-in for the UI engine's event sink (the engine is not rebuilt): one listen of an event
// stream. Events are sent only while it is its handler's active sink and has not ended.
package messaging;

import events.StreamRequestHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EventSink {
    public final StreamRequestHandler handler;
    public final AtomicBoolean ended = new AtomicBoolean();

    public EventSink(StreamRequestHandler handler) {
        this.handler = handler;
    }
}
