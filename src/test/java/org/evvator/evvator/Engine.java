/*
 * Stands in for the engine's side of the app's Messenger so tests can drive and observe the app's
 * channels. call encodes a method call, sends it through the messenger's peer, and decodes the
 * reply envelope back into success, error or notImplemented. Each of those appends to heard. hear
 * installs a handler on the peer that appends every message the app sends on a channel. Tests then
 * read heard or last().
 */
package org.evvator.evvator;

import channel.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messaging.Codec;
import messaging.Messenger;

import org.robolectric.shadows.ShadowLooper;

/** Plays the engine's other side in tests: calls the app's channels and records what it hears. */
final class Engine implements ResultCallback {
    final List<Object> heard = new ArrayList<>();

    /** Calls a method on the app's side of a channel; the answer lands in heard. */
    Engine call(Messenger app, String channel, String method, Object args) {
        app.peer.send(channel, Codec.INSTANCE.encodeMethodCall(method, args), reply -> Codec.INSTANCE.decodeEnvelope(reply, this));
        // Draining the main looper runs whatever the call posted, so heard is up to date when call
        // returns.
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** Records each method call, or each event, that the app sends on a channel. */
    Engine hear(Messenger app, String channel) {
        app.peer.setHandler(channel, (message, reply) -> {
            String text = new String(message);
            // Text starting with "{" is taken as a method call and stored as a list of what
            // decodeMethodCall returns, such as [setLocale, args]. Anything else is decoded as a
            // plain event.
            heard.add(text.startsWith("{") ? Arrays.asList(Codec.INSTANCE.decodeMethodCall(message)) : Codec.INSTANCE.decodeMessage(message));
        });
        return this;
    }

    Object last() {
        // Null when nothing has been heard yet.
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    @Override
    public void success(Object result) {
        heard.add(result);
    }

    @Override
    public void error(String code, String message, Object details) {
        // Errors are kept as one string such as "error code: message"; the details are dropped.
        heard.add("error " + code + ": " + message);
    }

    @Override
    public void notImplemented() {
        heard.add("not implemented");
    }
}
