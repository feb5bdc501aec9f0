/*
 * Runs one of several small main-thread jobs, chosen by the integer kind passed with the payload;
 * run casts the payload to the type that kind expects, so a payload of the wrong type fails with a
 * ClassCastException. Kind 0 sends a map as a success event through the sink stored in
 * MainThreadPoster.pendingChannel. Kind 1 moves a process lifecycle owner to paused and stopped
 * when its counters are zero. Kinds 2 and 3 hand the payload to a font manager prefetch or an
 * engine lifecycle call. Any other kind above 4, or a negative one, drains collected references
 * from an InstanceManager and schedules the next drain.
 */
package app.core;

import androidx.lifecycle.LifecycleEvent;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import engine.LoaderInitTask;

import events.StreamRequestHandler;

import handlers.ReplyHandler;

import io.flutter.plugin.platform.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;

import messaging.Codec;
import messaging.EventSink;
import messaging.Messenger;
import messaging.ShareServer;

import widget.FontCallback;

import webview.InstanceManager;
import webview.InstanceManagerApi;
import webview.RemovalCallback;
import webview.TrackedReference;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Map map = (Map) this.payload;
                // The volatile static is read once into a local, so the checks and the send below
                // use the same sink even if the field is replaced meanwhile; a null sink drops the
                // map.
                EventSink eventSink = MainThreadPoster.pendingChannel;
                if (eventSink != null) {
                    StreamRequestHandler streamHandler = eventSink.handler;
                    // Only the sink that is still active may send events.
                    if (eventSink.ended.get() || ((AtomicReference) streamHandler.activeSink).get() != eventSink) {
                        return;
                    }
                    ShareServer shareServer = (ShareServer) streamHandler.channel;
                    shareServer.messenger.send(shareServer.name, shareServer.codec.encodeSuccess(map));
                    return;
                }
                return;
            case 1:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.payload;
                LifecycleRegistry registry = owner.registry;
                // ON_PAUSE goes out only when no activity is resumed, and pauseSent records it so
                // the stop step below can require it.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }
                // ON_STOP is sent only when nothing is started and a pause has been recorded, so
                // this task does not send a stop ahead of its pause.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    owner.stopSent = true;
                    return;
                }
                return;
            case 2:
                ((LoaderInitTask) this.payload).loader.jni.prefetchDefaultFontManager();
                return;
            case 3:
                ((FlutterEngine) this.payload).sendLifecycleState(false);
                return;
            case 4:
                ((FontCallback) this.payload).getClass();
                return;
            default:
                InstanceManager instanceManager = (InstanceManager) this.payload;
                // With finalization stopped the task returns without posting releaseTask again,
                // which ends the periodic draining.
                if (instanceManager.finalizationStopped) {
                    return;
                }
                // Drop collected instances and tell the Dart side, then check again later.
                while (true) {
                    Object poll = instanceManager.referenceQueue.poll();
                    if (poll != null) {
                        TrackedReference reference = (TrackedReference) poll;
                        HashMap hashMap = instanceManager.referenceIds;
                        // Each queued reference maps back to its identifier; a null result means
                        // the id is no longer tracked, so nothing is removed or sent for it.
                        Long identifier = (Long) hashMap.remove(reference);
                        if (identifier != null) {
                            // Both the weak and the strong table drop the id, then
                            // removeStrongReference is sent with the identifier as a one-element
                            // list.
                            instanceManager.weakInstances.remove(identifier);
                            instanceManager.strongInstances.remove(identifier);
                            flutterchannel.ListenerHolder listenerHolder = instanceManager.listener;
                            long longValue = identifier.longValue();
                            InstanceManagerApi api = (InstanceManagerApi) listenerHolder.api;
                            RemovalCallback removalCallback = new RemovalCallback(longValue);
                            Messenger messenger = api.messenger;
                            new channels.MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", (Codec) InstanceManagerApi.CODEC.getValue(), null).send(CollectionsKt.listOf(identifier), new ReplyHandler(3, removalCallback));
                        }
                    } else {
                        // Once the queue is empty, releaseTask is posted again after
                        // releaseInterval milliseconds, so draining repeats until
                        // finalizationStopped is set.
                        instanceManager.handler.postDelayed(instanceManager.releaseTask, instanceManager.releaseInterval);
                        return;
                    }
                }
        }
    }
}
