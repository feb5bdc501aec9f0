/*
 * Pairs an activity with the executor and consumer that receive its layouts, and remembers the
 * last layout delivered.
 */
package app.windowlayout;

import android.app.Activity;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

import layout.LayoutInfo;

/** A consumer registered for an activity, with the last layout handed to it. */
public final class ListenerEntry {
    public final Activity activity;
    public final Executor executor;
    public final Consumer consumer;
    /**
     * Written on the calling thread before the executor runs the consumer, so it can hold a layout
     * the consumer has not seen yet.
     */
    public LayoutInfo lastInfo;

    public ListenerEntry(Activity activity, Executor executor, Consumer consumer) {
        this.activity = activity;
        this.executor = executor;
        this.consumer = consumer;
    }

    /** Remembers the layout and runs the consumer with it on the executor. */
    public void accept(LayoutInfo info) {
        lastInfo = info;
        executor.execute(() -> consumer.accept(info));
    }
}
