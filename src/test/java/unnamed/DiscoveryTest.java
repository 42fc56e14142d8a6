/*
 * Tests camera discovery in two ways. One test starts the program's discovery with a local
 * PtpIpCamera running, connects through the endpoint it lists, then restarts the program and uses
 * discoverAndConnect once permission is granted. The other feeds hand-built DNS answers to
 * MdnsDiscovery.applyResponse, one packet at a time, to check when a service resolves. response
 * and name build those packets with plain names and no compression.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.PtpIpCamera;

/** Discovery from the program's start: the camera stand-in answers the program's DNS-SD fallback. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private static final String CONNECTION = "CameraConnectionHostApi.";

    private static PlatformConnectionSnapshot snapshot(Program program) {
        return (PlatformConnectionSnapshot) program.value(CONNECTION + "getConnectionSnapshot");
    }

    @Test
    public void discoveryListsTheCameraItsEndpointConnectsAndDiscoverAndConnectReconnectsIt() throws Exception {
        Application phone = RuntimeEnvironment.getApplication();
        try (PtpIpCamera camera = new PtpIpCamera(0)) {
            camera.setPairingCode("1234");
            try (Program program = new Program()) {
                // The nearby-devices permission is granted before discovery starts.
                shadowOf(phone).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
                program.call(CONNECTION + "startConnectionDiscovery");
                // The loop tries up to 50 idles of 100 ms until an endpoint shows; get(0) below
                // throws if none did.
                for (int i = 0; i < 50 && snapshot(program).getEndpoints().isEmpty(); i++) {
                    program.idle(100);
                }
                PlatformConnectionEndpoint endpoint = snapshot(program).getEndpoints().get(0);
                assertEquals("PTP/IP camera stand-in", endpoint.getServiceName());
                assertEquals("127.0.0.1", endpoint.getHost());
                assertEquals(Long.valueOf(camera.port()), endpoint.getPort());
                program.call(CONNECTION + "connectConnectionEndpoint", endpoint.getId());
                // No idle comes between the connect call and this check, so the connection is
                // complete by the time the call returns.
                assertEquals(ConnectionState2.CONNECTED, snapshot(program).getPhase());
                program.behindLicence().call("CameraHostApi.disconnect");
                program.call(CONNECTION + "stopConnectionDiscovery");
            }
            // The program starts again without the permission; once it is granted, Dart asks to
            // discover and connect.
            shadowOf(phone).denyPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
            // Here the permission is granted only after the program has started, so discovery has
            // to begin on request.
            try (Program program = new Program().behindLicence()) {
                shadowOf(phone).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
                program.call("CameraHostApi.discoverAndConnect");
                // The loop allows up to 10 s for discover-and-connect to reach CONNECTED.
                for (int i = 0; i < 100 && snapshot(program).getPhase() != ConnectionState2.CONNECTED; i++) {
                    program.idle(100);
                }
                assertEquals(ConnectionState2.CONNECTED, snapshot(program).getPhase());
            }
        }
    }

    /** A DNS response with one answer: its owner, type and data; names as plain labels. */
    private static byte[] response(String owner, int type, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0, 0, (byte) 0x84, 0, 0, 0, 0, 1, 0, 0, 0, 0});
        out.writeBytes(name(owner));
        // The type goes out as a zero byte and its value, followed by class 1 and a TTL of 120.
        // The data length is written as a single low byte, so the type and the data length must
        // each be under 256.
        out.writeBytes(new byte[]{0, (byte) type, 0, 1, 0, 0, 0, 120, 0, (byte) data.length});
        out.writeBytes(data);
        return out.toByteArray();
    }

    private static byte[] name(String dotted) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each dot-separated label is written as its length byte and then its bytes, and a zero
        // byte ends the name.
        for (String label : dotted.split("\\.")) {
            out.write(label.length());
            out.writeBytes(label.getBytes());
        }
        out.write(0);
        return out.toByteArray();
    }

    @Test
    public void aServiceWithoutPointerShowsOnceItsTargetHasAnAddress() {
        // The discovery is built with nulls and used only for the cache that applyResponse
        // updates.
        MdnsDiscovery cache = new MdnsDiscovery(null, null, null);
        ByteArrayOutputStream srv = new ByteArrayOutputStream();
        srv.writeBytes(new byte[]{0, 0, 0, 0, 0x3d, 0x7c});
        srv.writeBytes(name("cam.local"));
        // Type 33 is an SRV record pointing at cam.local. No address is known for that target yet,
        // so nothing resolves.
        assertEquals(Collections.emptyList(), MdnsDiscovery.applyResponse(cache, response("Cam._ptpip._tcp.local", 33, srv.toByteArray())));
        // The type comes from the instance's name, the address from a later packet.
        assertEquals(Collections.singletonList(new ResolvedService("Cam", "_ptpip._tcp", "127.0.0.1", 15740)),
                MdnsDiscovery.applyResponse(cache, response("cam.local", 1, new byte[]{127, 0, 0, 1})));
    }
}
