/*
 * Keeps window-layout consumers per activity and ties each activity to a sidecar bridge.
 * registerConsumer adds a ListenerEntry and registers an activity's window with the sidecar only
 * the first time that activity appears; later consumers for the same activity get its last
 * reported layout at once. unregisterConsumer removes a consumer's entries and unregisters any
 * activity left without entries. Both hold the static lock, and without a sidecar, or for a
 * context that is not an activity, a consumer gets one empty LayoutInfo.
 */
package app.windowlayout;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import backend.LayoutBackend;

import callbacks.IndexedCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import kotlin.collections.CollectionsKt;

import layout.LayoutInfo;

public final class WindowLayoutManager implements LayoutBackend {
    public static volatile WindowLayoutManager instance;
    /**
     * The lock is static, so it serialises registrations and removals across every instance.
     */
    public static final ReentrantLock lock = new ReentrantLock();
    /**
     * Copy-on-write lets the list be iterated while entries are added or removed.
     */
    public final CopyOnWriteArrayList listeners;
    public final LayoutExtension sidecar;

    public WindowLayoutManager(SidecarBridge bridge) {
        this.sidecar = bridge;
        this.listeners = new CopyOnWriteArrayList();
        if (bridge != null) {
            bridge.setCallback(new IndexedCallback(15, this));
        }
    }

    @Override
    public final void unregisterConsumer(Consumer consumer) {
        lock.lock();
        try {
            // Without a sidecar no entries were ever stored, so there is nothing to remove.
            if (this.sidecar == null) {
                return;
            }
            // Matches are collected first and removed together, comparing consumers by identity,
            // so a consumer registered for several activities loses all of its entries.
            ArrayList removed = new ArrayList();
            for (ListenerEntry entry : (CopyOnWriteArrayList<ListenerEntry>) this.listeners) {
                if (entry.consumer == consumer) {
                    removed.add(entry);
                }
            }
            this.listeners.removeAll(removed);
            Iterator it = removed.iterator();
            while (it.hasNext()) {
                Activity activity = ((ListenerEntry) it.next()).activity;
                CopyOnWriteArrayList remaining = this.listeners;
                boolean stillRegistered = false;
                // An empty list is a shortcut: no entry can hold the activity, so it counts as
                // unregistered.
                if (remaining == null || !remaining.isEmpty()) {
                    Iterator remainingIterator = remaining.iterator();
                    while (true) {
                        if (remainingIterator.hasNext()) {
                            if (((ListenerEntry) remainingIterator.next()).activity.equals(activity)) {
                                stillRegistered = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // The sidecar stops tracking an activity once no listener is left for it.
                if (!stillRegistered) {
                    LayoutExtension extension = this.sidecar;
                    if (extension != null) {
                        ((SidecarBridge) extension).unregisterActivity(activity);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void registerConsumer(Context context, Executor executor, Consumer consumer) {
        ListenerEntry entry;
        boolean alreadyRegistered;
        // Only an activity has a window to register; any other context gets the empty-layout
        // answer at the end.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        List noFeatures = CollectionsKt.emptyList();
        if (activity != null) {
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            try {
                LayoutExtension extension = this.sidecar;
                if (extension == null) {
                    // Without a sidecar the consumer is answered at once with no display features
                    // and is not stored.
                    consumer.accept(new LayoutInfo(noFeatures));
                } else {
                    CopyOnWriteArrayList registered = this.listeners;
                    // alreadyRegistered is decided before the new entry is added, since afterwards
                    // the activity would always be found.
                    if (registered == null || !registered.isEmpty()) {
                        Iterator it = registered.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                alreadyRegistered = false;
                                break;
                            } else if (((ListenerEntry) it.next()).activity.equals(activity)) {
                                alreadyRegistered = true;
                                break;
                            }
                        }
                    } else {
                        alreadyRegistered = false;
                    }
                    ListenerEntry newEntry = new ListenerEntry(activity, executor, consumer);
                    registered.add(newEntry);
                    if (alreadyRegistered) {
                        // Hand the new listener the layout last reported for this activity.
                        Iterator it2 = registered.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                entry = null;
                                break;
                            }
                            entry = (ListenerEntry) it2.next();
                            if (activity.equals(entry.activity)) {
                                break;
                            }
                        }
                        // The first entry for the activity is an older one, because the new entry
                        // sits at the end; its lastInfo is copied and passed straight to the
                        // consumer on this thread, not through the executor, and nothing is sent
                        // if no layout has arrived yet.
                        ListenerEntry existing = entry;
                        LayoutInfo windowLayoutInfo = existing != null ? existing.lastInfo : null;
                        if (windowLayoutInfo != null) {
                            newEntry.lastInfo = windowLayoutInfo;
                            newEntry.consumer.accept(windowLayoutInfo);
                        }
                    } else {
                        SidecarBridge bridge = (SidecarBridge) extension;
                        Window window = activity.getWindow();
                        WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
                        IBinder token = attributes != null ? attributes.token : null;
                        // A null token makes registration wait until the decor view attaches,
                        // through a mode-0 WindowAttachListener.
                        if (token != null) {
                            bridge.registerWindow(token, activity);
                        } else {
                            activity.getWindow().getDecorView().addOnAttachStateChangeListener(new WindowAttachListener(bridge, activity));
                        }
                    }
                }
                // The lock is released on the normal path and in the catch, which rethrows, so a
                // throwing consumer still frees it.
                reentrantLock.unlock();
            } catch (Throwable th) {
                lock.unlock();
                throw th;
            }
        }
        // A non-activity context is answered with an empty layout outside the lock and is not
        // stored.
        if (activity == null) {
            consumer.accept(new LayoutInfo(noFeatures));
        }
    }
}
