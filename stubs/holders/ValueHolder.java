// Stand-in for two holders of the engine and androidx core: a channel (first) whose calls go to
// the handler in second, and a font request's callback (first) with the handler that it runs on
// (second).
package holders;

import android.os.Handler;

import channel.CallbackRelay;
import channel.ResultCallback;

import delivery.DeliverRunnable;

import failure.FailureRunnable;

import fonts.FontResult;

import messaging.ShareServer;

public final class ValueHolder implements ShareServer.MethodCallHandler {
    public final int kind;
    public Object first;
    public Object second;

    public ValueHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** Posts the fetched typeface, or the failure reason, to the callback. */
    public void deliver(FontResult reply) {
        CallbackRelay relay = (CallbackRelay) first;
        if (reply.status == 0) {
            ((Handler) second).post(new DeliverRunnable(relay, reply.typeface, 3, false));
        } else {
            ((Handler) second).post(new FailureRunnable(relay, reply.status));
        }
    }

    @Override
    public void onMethodCall(String method, Object args, ResultCallback result) {
        if (second == null) {
            result.notImplemented();
        } else {
            ((ShareServer.MethodCallHandler) second).onMethodCall(method, args, result);
        }
    }
}
