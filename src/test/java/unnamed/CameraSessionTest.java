/*
 * Checks the camera session end to end. Most tests open a local PtpIpCamera and a Program, pass
 * the licence step, connect, drive CameraHostApi calls, and read the result from the camera, the
 * snapshot, or the toDart messages. shown and availability each pick one control's display value
 * or one capability's availability out of a snapshot. The two tests without a camera check only
 * the error code strings the program answers for input it refuses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.PtpIpCamera;

/** The camera session's jobs from the program's start, behind the licence check by the test's own call. */
@RunWith(RobolectricTestRunner.class)
public class CameraSessionTest {
    @Test
    public void eachCaptureReachesDartAsAddedObjects() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            // Two captures, each followed by 1.5 s so its added-objects message is sent before the
            // count.
            for (int shot = 1; shot <= 2; shot++) {
                assertEquals(Collections.singletonList(null), program.call("CameraHostApi.capture"));
                program.idle(1500);
            }
            // toDart holds the program's outgoing messages as keyed entries. Only those whose key
            // ends with cameraMediaObjectsAdded are counted, one per capture.
            assertEquals(2, program.toDart.stream().filter(m -> m.getKey().endsWith("cameraMediaObjectsAdded")).count());
        }
    }

    /** The display value of a control in the program's snapshot, or null. */
    static String shown(PlatformCameraSnapshot snapshot, String controlId) {
        // The first control with that id wins. orElse(null) makes a missing control fail the
        // equality check rather than throw.
        return snapshot.getControls().stream().filter(c -> c.getControlId().equals(controlId))
                .map(PlatformCameraControl::getDisplayValue).findFirst().orElse(null);
    }

    private static CapabilityAvailability availability(PlatformCameraSnapshot snapshot, CapabilityKey key) {
        // Keys are compared with ==. The result is null when the snapshot lists no capability with
        // that key.
        return snapshot.getCapabilities().stream().filter(c -> c.getKey() == key)
                .map(PlatformCapability::getAvailability).findFirst().orElse(null);
    }

    @Test
    public void snapshotHoldsTheCameraAndTheValuesSet() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            // c800 for control 0x500F reads back below as 200.
            assertEquals(Collections.singletonList(null), program.call("CameraHostApi.setControlValue", "0x500F", "c800"));
            // One step of 0x5010 reads back as +1.0 EV.
            assertEquals(Collections.singletonList(null), program.call("CameraHostApi.stepControl", "0x5010", 1L));
            PlatformCameraSnapshot snapshot = (PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot");
            assertEquals("200", shown(snapshot, "0x500F"));
            assertEquals("+1.0 EV", shown(snapshot, "0x5010"));
            // The exposure summary follows the control, so both views of ISO agree.
            assertEquals("200", snapshot.getExposure().getIso());
            assertEquals(PtpIpCamera.MODEL, snapshot.getCameraName());
            // The battery level and storage id are the values the PtpIpCamera reports.
            assertEquals(Long.valueOf(80), snapshot.getBatteryPercent());
            assertEquals(PtpIpCamera.STORAGE_ID, Objects.requireNonNull(snapshot.getStorage().get(0)).getStorageId());
            assertEquals(CapabilityAvailability.SUPPORTED, availability(snapshot, CapabilityKey.CAPTURE));
            assertEquals(CapabilityAvailability.SUPPORTED, availability(snapshot, CapabilityKey.POWER_ZOOM));
        }
    }

    @Test
    public void changesTheCameraMakesReachTheSnapshotWithOrWithoutTheOverride() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            assertEquals(Collections.singletonList(null), program.call("CameraHostApi.powerZoomDrive", ZoomDirection.TELE, 5L));
            program.idle(1000);
            PlatformCameraSnapshot snapshot = (PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot");
            // After the drive and a second of idling, the zoom sits at position 60, shown as 26.76
            // mm.
            assertEquals(Long.valueOf(60), snapshot.getPowerZoom().getPosition());
            assertEquals("26.76 mm", snapshot.getPowerZoom().getFocalLengthText());
            // true here is the announced case: the snapshot follows without the override. The
            // later turn passes false, the unannounced case.
            camera.turnDial(0x500F, 400, true);
            program.idle(1000);
            assertEquals("400", shown((PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot"), "0x500F"));
            // With the override on, the periodic resync finds a change the camera does not announce.
            assertEquals(Collections.singletonList(null), program.call("CameraHostApi.setAppControlOverride", true));
            // The idle lets the override take effect before the dial turns.
            program.idle(1000);
            camera.turnDial(0x500F, 800, false);
            // The wait is longer than in the announced case, which leaves room for the periodic
            // resync to find the change.
            program.idle(2000);
            assertEquals("800", shown((PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot"), "0x500F"));
        }
    }

    @Test
    public void formatStorageEmptiesTheCard() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            program.call("CameraHostApi.capture");
            program.idle(1500);
            assertEquals(1, camera.objectCount());
            // The storage id is passed as long, and objectCount is checked right after the call
            // with no idle.
            assertEquals(Collections.singletonList(null), program.call("CameraHostApi.formatStorage", (long) PtpIpCamera.STORAGE_ID));
            assertEquals(0, camera.objectCount());
        }
    }

    @Test
    public void gpsAttachmentWithoutPermissionAnswersItsCode() throws Exception {
        try (Program program = new Program()) {
            program.behindLicence();
            // Without location permission granted, the call answers this code string instead of
            // OK.
            assertEquals("gps.permission_required", program.value("CameraMediaHostApi.configureCameraGpsAttachment", true, 60L));
        }
    }

    @Test
    public void monitorSettingOutOfRangeAnswersItsCode() throws Exception {
        try (Program program = new Program()) {
            program.behindLicence();
            // The refused settings answer a code string, not an exception.
            assertEquals("monitor.invalid_setting", program.value("CameraHostApi.setMonitorAnalysisSettings",
                    new PlatformMonitorAnalysisSettings(ScopeMode.LUMA, ScopeMode.OFF, ZebraMode.Midtone, false, false,
                            LutProfile.NONE, "", 250L, 160L, -5_000_000_000L, false, FocusPeakingMode.ColorOverlay, Color2.RED, 11.2, 1.15, false)));
        }
    }
}
