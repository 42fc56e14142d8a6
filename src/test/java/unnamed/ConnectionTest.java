package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private static SavedConnection saved(String id, ConnectionType method, ConnectionOptions channel, String host, Integer port) {
        return new SavedConnection(id, "Z 8", "Wi-Fi", method, channel, 1700000000000L, host, port, "Z8-1234", "_ptp._tcp", "local.", "v2.a.b");
    }

    @Test
    public void degradedDiscoveryKeepsEverythingButPhaseAndStatus() {
        List endpoints = Collections.singletonList("endpoint");
        List savedConnections = Collections.singletonList(saved("cam-1", ConnectionType.LocalNetwork, ConnectionOptions.Computer, "127.0.0.1", 15740));
        ConnectionSnapshot current = new ConnectionSnapshot(ConnectionType.LocalNetwork, ConnectionOptions.Computer,
                ConnectionPhase.Connecting, true, endpoints, savedConnections, ConnectionQuality2.Good,
                ConnectionType.LocalNetwork, ConnectionOptions.Computer, "cam-1", "cam-1", null, null, 12L,
                "connection.connecting", "old.error", null);

        // As the discovery watchdog updates a scanning snapshot: mask 32755 keeps the rest.
        ConnectionSnapshot degraded = ConnectionSnapshot.copy(current, null, null, ConnectionPhase.Scanning, true, null, null, null,
                null, null, null, null, null, null, null, "connection.discovery_degraded", "nsd", "connection.retry_discovery", 32755);

        assertEquals(ConnectionPhase.Scanning, degraded.phase);
        assertSame(endpoints, degraded.endpoints);
        assertSame(savedConnections, degraded.savedConnections);
        assertEquals("cam-1", degraded.activeEndpointId);
        assertEquals(Long.valueOf(12L), degraded.linkLatencyMillis);
        assertEquals("connection.discovery_degraded", degraded.statusCode);
        assertEquals("nsd", degraded.errorCode);
        assertEquals("connection.retry_discovery", degraded.recoveryActionCode);
        assertEquals(ConnectionSnapshot.copy(degraded, null, null, null, false, null, null, null, null, null, null, null, null,
                null, null, null, null, null, 0x3ffff), degraded);
    }

    @Test(expected = NullPointerException.class)
    public void copyRejectsAMissingStatusThatIsNotKept() {
        ConnectionSnapshot current = new ConnectionSnapshot(ConnectionType.Usb, ConnectionOptions.SmartDevice, ConnectionPhase.Idle,
                false, Collections.emptyList(), Collections.emptyList(), ConnectionQuality2.Unknown, null, null, null, null, null, null,
                null, "connection.idle", null, null);
        ConnectionSnapshot.copy(current, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null,
                null, null, 0x3ffff & ~0x8000);
    }
}
