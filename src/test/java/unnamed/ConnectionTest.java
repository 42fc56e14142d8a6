/*
 * Tests the connection layer directly on Robolectric's application context. It covers
 * ConnectionStore's persistence in SharedPreferences, DeviceClassifier's model matching,
 * ConnectionSnapshot.copy with its keep mask, NetworkUtils' network keys, and USB broadcasts
 * reaching CameraEngine and CameraConnectionManager. Some tests write or read the stored JSON by
 * hand under the preference files and keys the store uses, so they also pin those names.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * Robolectric's application, whose shared preferences persist for the whole test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedConnectionsReadBackThroughTheStore() {
        // full sets every optional field and bare leaves the last six null, so both forms must
        // round-trip.
        SavedConnection full = new SavedConnection("cam-1", "Z 8", "Wi-Fi", ConnectionType.LocalNetwork,
                ConnectionOptions.Computer, 1700000000000L, "127.0.0.1", 15740, "Z8-1234", "_ptp._tcp", "local.", "v2.a.b");
        SavedConnection bare = new SavedConnection("cam-2", "Zf", "", ConnectionType.CameraAccessPoint,
                ConnectionOptions.SmartDevice, 5L, null, null, null, null, null, null);
        // Saved through one store instance and loaded through a fresh one, so the values come back
        // from preferences.
        new ConnectionStore(context, 0).saveConnections(Arrays.asList(full, bare));

        // The store writes a single string under saved_connections in the zconsole_connections
        // file.
        SharedPreferences prefs = context.getSharedPreferences("zconsole_connections", 0);
        assertNotNull(prefs.getString("saved_connections", null));
        assertEquals(Arrays.asList(full, bare), new ConnectionStore(context, 0).loadSavedConnections());
    }

    @Test
    public void unreadableEntriesFallBackOrDrop() {
        SharedPreferences prefs = context.getSharedPreferences("zconsole_connections", 0);
        // The first entry has its title under an empty key, an unknown method and channel, port
        // 70000 and a blank host. The second has only a blank title, and the third is a number
        // rather than an object.
        prefs.edit().putString("saved_connections",
                "[{\"\":\"cam-3\",\"method\":\"Bluetooth\",\"lastChannel\":\"Tablet\",\"lastKnownPort\":70000,"
                        + "\"lastKnownHost\":\"  \"},{\"\":\" \"},7]").commit();
        List loaded = new ConnectionStore(context, 0).loadSavedConnections();
        // Only the first entry survives: the blank title and the non-object are dropped.
        assertEquals(1, loaded.size());
        SavedConnection entry = (SavedConnection) loaded.get(0);
        // The unknown method and channel fall back to LocalNetwork and Computer. Port 70000 and
        // the blank host below come back as null.
        assertEquals(ConnectionType.LocalNetwork, entry.method);
        assertEquals(ConnectionOptions.Computer, entry.lastChannel);
        assertEquals("cam-3", entry.title);
        assertNull(entry.lastKnownPort);
        assertNull(entry.lastKnownHost);

        // Text that is not JSON gives an empty list rather than an exception.
        prefs.edit().putString("saved_connections", "not json").commit();
        assertTrue(new ConnectionStore(context, 0).loadSavedConnections().isEmpty());
    }

    @Test
    public void pairingsAndTheStableGuidLiveInTheirOwnStore() {
        // Pairings live in their own preference file, zconsole_ptp_ip_pairings.
        ConnectionStore pairings = new ConnectionStore(context, 1);
        UUID pairing = UUID.randomUUID();
        context.getSharedPreferences("zconsole_ptp_ip_pairings", 0).edit()
                .putString("pairings", "{\"" + ConnectionStore.pairingKey(15740, "Camera.Local") + "\":\"" + pairing + "\","
                        + "\"bad|15740\":\"not-a-uuid\"}")
                .putString("stable_camera_control_guid", "garbage").commit();
        // The value stored as the UUID's text reads back as that UUID.
        assertEquals(pairing, pairings.loadPairingUuid(15740, "camera.local"));
        // This entry holds a value that is not a UUID, and the lookup answers null.
        assertNull(pairings.loadPairingUuid(15740, "bad"));
        // The same host on another port has no entry.
        assertNull(pairings.loadPairingUuid(80, "camera.local"));

        // The stored guid text is not a UUID, so a new one is made. A fresh store returns the same
        // one, which shows it was saved.
        UUID guid = pairings.getOrCreateStableGuid();
        assertNotEquals("garbage", guid.toString());
        assertEquals(guid, new ConnectionStore(context, 1).getOrCreateStableGuid());
    }

    @Test
    public void connectionOptionsFollowTheTypeAndTheModelInTheName() {
        List both = Arrays.asList(ConnectionOptions.SmartDevice, ConnectionOptions.Computer);
        // On USB, a Z 6II name offers only SmartDevice.
        assertEquals(Arrays.asList(ConnectionOptions.SmartDevice), DeviceClassifier.resolveDevices(ConnectionType.Usb, "Nikon Z 6II"));
        // "z6 iii" is read as one model through the pair table, not as Z6 followed by a word.
        assertEquals(both, DeviceClassifier.resolveDevices(ConnectionType.LocalNetwork, "NIKON Z6 III_1234"));
        // On a phone hotspot, Z 6 offers only Computer.
        assertEquals(Arrays.asList(ConnectionOptions.Computer), DeviceClassifier.resolveDevices(ConnectionType.PhoneHotspot, "Nikon Z 6"));
        // An underscore between Z and 6II still matches the same model as the first case.
        assertEquals(Arrays.asList(ConnectionOptions.SmartDevice), DeviceClassifier.resolveDevices(ConnectionType.CameraAccessPoint, "Z_6II"));
        // A lone trailing digit names another model, so the bare prefix must not match.
        assertEquals(both, DeviceClassifier.resolveDevices(ConnectionType.CameraAccessPoint, "Z6 4"));
        // A null name offers both options.
        assertEquals(both, DeviceClassifier.resolveDevices(ConnectionType.LocalNetwork, null));
    }

    private static SavedConnection saved(String id, ConnectionType method, ConnectionOptions channel, String host, Integer port) {
        // Only id, method, channel, host and port vary; every other field is a fixed sample value.
        return new SavedConnection(id, "Z 8", "Wi-Fi", method, channel, 1700000000000L, host, port, "Z8-1234", "_ptp._tcp", "local.", "v2.a.b");
    }

    @Test
    public void degradedDiscoveryKeepsEverythingButPhaseAndStatus() {
        List endpoints = Collections.singletonList("endpoint");
        List savedConnections = Collections.singletonList(saved("cam-1", ConnectionType.LocalNetwork, ConnectionOptions.Computer, "127.0.0.1", 15740));
        // A connecting snapshot with endpoints, a saved list, latency 12 and an old error, so the
        // copy can be checked for what it keeps.
        ConnectionSnapshot current = new ConnectionSnapshot(ConnectionType.LocalNetwork, ConnectionOptions.Computer,
                ConnectionPhase.Connecting, true, endpoints, savedConnections, ConnectionQuality2.Good,
                ConnectionType.LocalNetwork, ConnectionOptions.Computer, "cam-1", "cam-1", null, null, 12L,
                "connection.connecting", "old.error", null);

        // As the discovery watchdog updates a scanning snapshot: mask 32755 keeps the rest.
        ConnectionSnapshot degraded = ConnectionSnapshot.copy(current, null, null, ConnectionPhase.Scanning, true, null, null, null,
                null, null, null, null, null, null, null, "connection.discovery_degraded", "nsd", "connection.retry_discovery", 32755);

        // The phase passed in replaces Connecting.
        assertEquals(ConnectionPhase.Scanning, degraded.phase);
        // Kept fields are the same list instances, not copies.
        assertSame(endpoints, degraded.endpoints);
        assertSame(savedConnections, degraded.savedConnections);
        assertEquals("cam-1", degraded.activeEndpointId);
        assertEquals(Long.valueOf(12L), degraded.linkLatencyMillis);
        assertEquals("connection.discovery_degraded", degraded.statusCode);
        assertEquals("nsd", degraded.errorCode);
        assertEquals("connection.retry_discovery", degraded.recoveryActionCode);
        // Copying with mask 0x3ffff and only null or false arguments gives back an equal snapshot.
        assertEquals(ConnectionSnapshot.copy(degraded, null, null, null, false, null, null, null, null, null, null, null, null,
                null, null, null, null, null, 0x3ffff), degraded);
    }

    @Test(expected = NullPointerException.class)
    public void copyRejectsAMissingStatusThatIsNotKept() {
        // statusCode connection.idle is set, so the original does have a status the copy could
        // keep.
        ConnectionSnapshot current = new ConnectionSnapshot(ConnectionType.Usb, ConnectionOptions.SmartDevice, ConnectionPhase.Idle,
                false, Collections.emptyList(), Collections.emptyList(), ConnectionQuality2.Unknown, null, null, null, null, null, null,
                null, "connection.idle", null, null);
        // The mask is the keep-all mask with bit 0x8000 cleared, and every value passed is null.
        // The test expects a NullPointerException.
        ConnectionSnapshot.copy(current, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null,
                null, null, 0x3ffff & ~0x8000);
    }

    @Test
    public void savedNetworkScopeMatchesTheSameNetworkOnly() {
        // The scope a saved connection keeps: the SSID and the /24 around the camera's address.
        String saved = NetworkUtils.buildNetworkKey("\"Studio\"", NetworkUtils.toCidr(24, "127.0.1.20"));
        assertEquals(saved, NetworkUtils.buildNetworkKey("Studio", NetworkUtils.toCidr(24, "127.0.1.77")));
        assertTrue(NetworkUtils.matchesKey(saved, NetworkUtils.buildNetworkKey("Studio", "127.0.1.0/24")));
        // The same SSID on another /24 does not match.
        assertFalse(NetworkUtils.matchesKey(saved, NetworkUtils.buildNetworkKey("Studio", "127.0.2.0/24")));
        assertFalse(NetworkUtils.matchesKey(saved, NetworkUtils.buildNetworkKey("Lobby", "127.0.1.0/24")));
        // An unknown SSID leaves its half open, so the subnet alone decides.
        String noSsid = NetworkUtils.buildNetworkKey("<unknown ssid>", "127.0.1.0/24");
        // An unknown SSID is written with the v2._. prefix.
        assertTrue(noSsid.startsWith("v2._."));
        assertTrue(NetworkUtils.matchesKey(noSsid, saved));
        // A blank SSID with no subnet gives no key at all.
        assertNull(NetworkUtils.buildNetworkKey(" ", null));
        // A prefix length above 32 gives null.
        assertNull(NetworkUtils.toCidr(33, "127.0.1.20"));
        // Recovery rebuilds a saved entry only on the same kind of route: hotspot and local
        // network count as one.
        assertTrue(NetworkUtils.sameType(ConnectionType.LocalNetwork, ConnectionType.PhoneHotspot));
        assertFalse(NetworkUtils.sameType(ConnectionType.Usb, ConnectionType.LocalNetwork));
    }

    @Test
    public void deniedUsbPermissionReachesTheEngineState() throws Exception {
        CameraEngine engine = new CameraEngine(context, new FunctionDispatcher(14));
        // The engine is started before the broadcast is sent.
        engine.start();
        // A Robolectric UsbDevice with only its name set. That name is the id the manager reports
        // below.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        // Permission is false for this device, matching the denied grant in the intent.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        context.sendBroadcast(new Intent(CameraEngine.USB_PERMISSION_ACTION).setPackage(context.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // Running the main looper delivers the broadcast. The loop then polls the engine's state
        // for up to 2 s (200 × 10 ms).
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !"usb.permission_denied".equals(engine.getState().errorCode); i++) {
            Thread.sleep(10);
        }
        assertEquals("usb.permission_denied", engine.getState().errorCode);
    }

    @Test
    public void attachedPermittedUsbCameraReachesTheManager() throws Exception {
        CameraEngine engine = new CameraEngine(context, new FunctionDispatcher(14));
        CameraConnectionManager manager = new CameraConnectionManager(context, engine, new FunctionDispatcher(15), () -> { });
        // Auto connect is switched on before monitoring starts.
        manager.setUsbAutoConnectEnabled(true);
        manager.startMonitoring();
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/003");
        // This time permission is granted, so the attach leads to an open attempt.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(context.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        // The loop polls for up to 3 s (300 × 10 ms) for the open failure to reach the engine's
        // state.
        for (int i = 0; i < 300 && !"usb.open_failed".equals(engine.getState().errorCode); i++) {
            Thread.sleep(10);
        }
        // The manager connected the camera's USB endpoint and asked the engine to open it (the
        // stand-in device cannot be opened); the engine did not open it on its own as well.
        assertEquals("usb.open_failed", engine.getState().errorCode);
        assertEquals("/dev/bus/usb/001/003", manager.getActiveUsbDeviceId());
    }
}
