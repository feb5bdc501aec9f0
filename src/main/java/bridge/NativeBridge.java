/*
 * Static state shared by the activity, the hotspot callback and the services, plus two helpers.
 * The fields are volatile so a write by one of these is seen by the others without locking.
 * readText loads a whole file as text, and reservationInfo turns a started hotspot reservation
 * into the map sent back on the waiting result.
 */
package bridge;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import channel.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import messaging.ShareServer;

/**
 * State shared by the activity, the hotspot callback and the services.
 */
public abstract class NativeBridge {
    /** The Wi-Fi result that waits for the hotspot to start or fail. */
    public static volatile ResultCallback pendingResult;
    /** The running local-only hotspot; closing it stops the network. */
    public static volatile WifiManager.LocalOnlyHotspotReservation reservation;
    /** The app's method channel to the engine. */
    public static volatile ShareServer server;

    public static String readText(File file) throws IOException {
        // Reads every byte at once, so the whole file must fit in memory; malformed UTF-8 becomes
        // replacement characters rather than an error.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The hotspot's network name and passphrase, as the waiting result gets them.
     */
    public static Map reservationInfo(WifiManager.LocalOnlyHotspotReservation reservation) {
        String ssid;
        String password;
        // From API 30 the reservation gives a SoftApConfiguration; earlier versions have only
        // WifiConfiguration, whose SSID and preSharedKey fields hold the same values.
        if (Build.VERSION.SDK_INT >= 30) {
            SoftApConfiguration config = reservation.getSoftApConfiguration();
            ssid = config.getSsid();
            password = config.getPassphrase();
        } else {
            WifiConfiguration config = reservation.getWifiConfiguration();
            ssid = config.SSID;
            password = config.preSharedKey;
        }
        // The waiting result receives exactly the keys ssid and password; a value is null if the
        // configuration did not set it.
        return MapsKt.mapOf(new Pair("ssid", ssid), new Pair("password", password));
    }
}
