// Stand-in for androidx core's runnable that tells a font callback why its request failed.
package failure;

import channel.CallbackRelay;

public final class FailureRunnable implements Runnable {
    public final CallbackRelay callback;
    public final int reason;

    public FailureRunnable(CallbackRelay callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
