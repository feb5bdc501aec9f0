// Stand-in for the UI engine's web-view plugin: its API registrar, which holds the messenger and
// the instance manager and writes tracked instances as their identifiers.
package bridge;

import flutterchannel.ListenerHolder;

import messaging.Codec;
import messaging.Messenger;

import webview.InstanceManager;
import webview.InstanceManagerApi;

public final class ApiRegistrar {
    public final Messenger messenger;
    public final InstanceManager instanceManager;

    public ApiRegistrar(Messenger messenger) {
        this.messenger = messenger;
        this.instanceManager = new InstanceManager(new ListenerHolder(new InstanceManagerApi(messenger)));
    }

    /** A codec that writes an instance the manager tracks as its identifier. */
    public Codec getCodec() {
        return new Codec() {
            @Override
            protected Object toJson(Object value) {
                Long identifier = instanceManager.getIdentifierForStrongReference(value);
                return identifier != null ? identifier : super.toJson(value);
            }
        };
    }
}
