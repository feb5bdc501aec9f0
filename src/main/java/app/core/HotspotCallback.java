/*
 * Receives the outcome of a local-only hotspot request and passes it to the pending ResultCallback
 * held in NativeBridge. That field is cleared before answering, so each request is answered at
 * most once. The reservation is kept in NativeBridge while the hotspot runs and dropped when it
 * stops.
 */
package app.core;

import android.net.wifi.WifiManager;

import bridge.NativeBridge;
import channel.ResultCallback;

import messaging.ShareServer;

public final class HotspotCallback extends WifiManager.LocalOnlyHotspotCallback {
    @Override
    public final void onFailed(int reason) {
        String msg;
        switch (reason) {
            case ERROR_NO_CHANNEL: msg = "No free Wi-Fi channel. Try again in a moment."; break;
            case ERROR_TETHERING_DISALLOWED: msg = "This phone does not allow hotspots (set by its owner or carrier)."; break;
            case ERROR_INCOMPATIBLE_MODE: msg = "Your phone's own hotspot is on. Turn it off, or choose \"My hotspot is already on\"."; break;
            default: msg = "Android could not start the Wi-Fi network. If your own hotspot is on, use that instead."; break;
        }
        ResultCallback ch = NativeBridge.pendingResult;
        // With no caller waiting, the failure is dropped.
        if (ch == null) return;
        NativeBridge.pendingResult = null;
        ch.error("failed", msg, null);
    }

    @Override
    public final void onStarted(WifiManager.LocalOnlyHotspotReservation r) {
        // Stored even when no caller is waiting, so the reservation stays reachable after this
        // callback returns.
        NativeBridge.reservation = r;
        ResultCallback ch = NativeBridge.pendingResult;
        NativeBridge.pendingResult = null;
        if (ch != null) ch.success(NativeBridge.reservationInfo(r));
    }

    @Override
    public final void onStopped() {
        NativeBridge.reservation = null;
        ShareServer srv = NativeBridge.server;
        // Sent with no arguments and no reply callback.
        if (srv != null) srv.invokeMethod("hotspotStopped", null, null);
    }
}
