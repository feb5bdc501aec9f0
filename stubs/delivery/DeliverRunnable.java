// Stand-in for androidx core's runnable that hands a fetched typeface to its callback.
package delivery;

import android.graphics.Typeface;

import channel.CallbackRelay;

public final class DeliverRunnable implements Runnable {
    public final CallbackRelay callback;
    public final Typeface typeface;
    public final int kind;
    public final boolean flag;

    public DeliverRunnable(CallbackRelay callback, Typeface typeface, int kind, boolean flag) {
        this.callback = callback;
        this.typeface = typeface;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
