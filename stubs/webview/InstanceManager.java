// Stand-in for the UI engine's web-view plugin: its instance manager, which ties host objects to
// identifiers shared with the Dart side and tells Dart when one has been garbage collected.
package webview;

import android.os.Handler;
import android.os.Looper;

import app.core.DispatchTask;

import flutterchannel.ListenerHolder;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

public final class InstanceManager {
    public final HashMap<Long, TrackedReference> weakInstances = new HashMap<>();
    public final HashMap<Long, Object> strongInstances = new HashMap<>();
    public final HashMap<TrackedReference, Long> referenceIds = new HashMap<>();
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public final ListenerHolder listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The sweep that drops collected instances; it posts itself again each time. */
    public final Runnable releaseTask = new DispatchTask(5, this);
    public final long releaseInterval = 3000;
    public boolean finalizationStopped;
    /** Identifiers made here start above those the Dart side hands out. */
    private long nextIdentifier = 65536;

    public InstanceManager(ListenerHolder listener) {
        this.listener = listener;
        handler.postDelayed(releaseTask, releaseInterval);
    }

    /** Tracks the instance weakly and strongly under a new identifier. */
    public long addHostCreatedInstance(Object instance) {
        // Adding an instance that is already tracked gives it a second identifier in this stub,
        // whereas the plugin's instance manager rejects it with an IllegalArgumentException.
        long identifier = nextIdentifier++;
        TrackedReference reference = new TrackedReference(instance, referenceQueue);
        weakInstances.put(identifier, reference);
        referenceIds.put(reference, identifier);
        strongInstances.put(identifier, instance);
        return identifier;
    }

    /** The instance's identifier, holding it strongly again; null when it is not tracked. */
    public Long getIdentifierForStrongReference(Object instance) {
        Long identifier = identifierOf(instance);
        if (identifier != null) {
            strongInstances.put(identifier, instance);
        }
        return identifier;
    }

    public boolean containsInstance(Object instance) {
        return identifierOf(instance) != null;
    }

    /** Drops the strong reference, as the Dart side asks; the weak one stays. */
    public Object remove(long identifier) {
        return strongInstances.remove(identifier);
    }

    public void stopFinalizationListener() {
        handler.removeCallbacks(releaseTask);
        finalizationStopped = true;
    }

    private Long identifierOf(Object instance) {
        for (Map.Entry<Long, TrackedReference> entry : weakInstances.entrySet()) {
            if (instance != null && entry.getValue().get() == instance) {
                return entry.getKey();
            }
        }
        return null;
    }
}
