package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.PtpIpCamera;
import host.UsbCamera;

/** A USB camera plugged into the started program: MainActivity's attach intent through CameraEngine.connectUsb; camera commands behind the licence check by the test's own call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCamera.class)
public class UsbTest {
    /** What read answers once done holds (or after about 20 s). */
    private static <T> T await(Program program, Supplier<T> read, Predicate<T> done) {
        T value = read.get();
        // Returns the last read even when done never held, so the assertion that follows reports
        // the actual value instead of timing out silently.
        for (int i = 0; i < 100 && !done.test(value); i++) {
            program.idle(200);
            value = read.get();
        }
        return value;
    }

    @Test
    public void anAttachedUsbCameraConnectsCapturesAndEndsWhenUnplugged() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program().behindLicence()) {
            Supplier<PlatformCameraSnapshot> snapshot = () -> (PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot");
            // true attaches with permission already granted, so no dialog has to be answered.
            UsbCamera.attach(program.activity, camera, true);
            PlatformConnectionSnapshot connection = await(program, () -> (PlatformConnectionSnapshot) program.value("CameraConnectionHostApi.getConnectionSnapshot"),
                    c -> c.getPhase() == ConnectionState2.CONNECTED);
            assertEquals(ConnectionState2.CONNECTED, connection.getPhase());
            assertEquals(ConnectionMethod.USB, connection.getActiveMethod());
            assertEquals(DiscoveryState.CONNECTED, snapshot.get().getConnectionPhase());
            // A list holding one null is the reply to a successful call that returns nothing.
            assertEquals(Collections.singletonList(null), program.call("CameraHostApi.setControlValue", "0x500F", "c800"));
            assertEquals("200", CameraSessionTest.shown(snapshot.get(), "0x500F"));

            assertEquals(Collections.singletonList(null), program.call("CameraHostApi.capture"));
            // Capture finishes asynchronously, so idling lets the picture reach the camera before
            // the count.
            program.idle(500);
            // The camera stored the picture on its card.
            assertEquals(1, camera.objectCount());

            UsbCamera.detach(program.activity);
            assertEquals(DiscoveryState.DISCONNECTED, await(program, snapshot, s -> s.getConnectionPhase() == DiscoveryState.DISCONNECTED).getConnectionPhase());
        }
    }

    @Test
    public void aDeniedUsbPermissionIsReported() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            // false leaves permission still to be asked; the idle lets the app raise its request
            // before it is denied.
            UsbCamera.attach(program.activity, camera, false);
            program.idle(500);
            UsbCamera.answer(program.activity, false);
            assertEquals("usb.permission_denied", await(program, () -> ((PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot")).getErrorCode(),
                    code -> code != null));
        }
    }
}
