// Stand-in for the UI engine's web-view plugin: the weak reference to a tracked instance, which
// lands on the instance manager's queue once the instance is collected.
package webview;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class TrackedReference extends WeakReference<Object> {
    public TrackedReference(Object instance, ReferenceQueue<Object> queue) {
        super(instance, queue);
    }
}
