// Stand-in for the UI engine's web-view plugin: the callback for the Dart side's answer to
// "removeStrongReference", which logs a failure.
package webview;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RemovalCallback implements Function1<Object, Unit> {
    public final long identifier;

    public RemovalCallback(long identifier) {
        this.identifier = identifier;
    }

    @Override
    public Unit invoke(Object result) {
        if (result instanceof Throwable) {
            Log.e("InstanceManager", "Dart kept its reference to " + identifier, (Throwable) result);
        }
        return Unit.INSTANCE;
    }
}
