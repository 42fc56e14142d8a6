/*
 * Runs the program's camera jobs end to end against a local PtpIpCamera. Each test opens the
 * camera and a Program in try-with-resources, passes the licence step, connects, and then calls
 * host API methods by their channel names. It checks the answers, then the camera's object count
 * or the snapshot from CameraHostApi.getSnapshot. A void call that succeeds answers OK. Waits go
 * through program.idle, and the liveView helper polls snapshots until its condition holds or it
 * runs out of tries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.PtpIpCamera;

/** The camera's jobs from the program's start on the camera stand-in, behind the licence check by the test's own call. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    /**
     * The answer a void host call gives on success: a one-element list holding null. The
     * comparison uses equals, so any List with that single null entry matches.
     */
    private static final List<Object> OK = Collections.singletonList(null);

    @Test
    public void aBurstAndAnIntervalShootAddObjects() throws Exception {
        // The camera opens on port 0 and the program connects to the camera object itself, so no
        // port is fixed. try-with-resources closes in reverse order, so the program closes before
        // the camera.
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            // The licence step comes before connect, and before every camera call in these tests.
            program.behindLicence().connect(camera);
            assertEquals(OK, program.call("CameraHostApi.beginBurstCapture"));
            // One second of burst runs between begin and terminate. The frame count depends on
            // pace, so the check below asks only for at least three.
            program.idle(1000);
            assertEquals(OK, program.call("CameraHostApi.terminateBurstCapture"));
            int burst = camera.objectCount();
            assertTrue("burst frames: " + burst, burst >= 3);
            assertEquals(OK, program.call("CameraHostApi.startSpecialShooting", SpecialShootingMode.INTERVAL));
            program.idle(2000);
            // The interval shoot adds exactly three objects within two seconds on top of the
            // burst. That is why burst is read before the shoot starts.
            assertEquals(burst + 3, camera.objectCount());
        }
    }

    @Test
    public void liveViewFocusAutofocusTrackingAndPowerZoomAnswerAndARecallDrivesToItsPosition() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            assertEquals(OK, program.call("CameraHostApi.startLiveView"));
            // Two seconds of live view let frames arrive before the focus point is moved.
            program.idle(2000);
            // The live view header shows the AF area where the program moved it, focused after an AF Drive and not before.
            assertEquals(OK, program.call("CameraHostApi.focusLiveView", 0.25, 0.75, FocusMode.MOVE_POINT));
            // This waits until the reported X leaves 0.5, so the asserts below read a frame after
            // the move rather than an older snapshot.
            PlatformLiveViewState view = liveView(program, v -> v.getFocusX() != null && v.getFocusX() != 0.5);
            assertEquals(0.25, view.getFocusX(), 0.01);
            assertEquals(0.75, view.getFocusY(), 0.01);
            assertEquals(0.25, view.getFocusFrames().get(0).getCenterX(), 0.01);
            assertEquals(0.75, view.getFocusFrames().get(0).getCenterY(), 0.01);
            // Moving the point alone does not focus: the header reports FAILED until the AF drive
            // on the next line runs.
            assertEquals(PlatformFocusState.FAILED, view.getFocusState());
            assertEquals(OK, program.call("CameraHostApi.beginLiveViewAutofocus"));
            // liveView returns its last snapshot even when the condition never held, so this
            // equality is what fails if focus never arrives.
            assertEquals(PlatformFocusState.FOCUSED, liveView(program, v -> v.getFocusState() == PlatformFocusState.FOCUSED).getFocusState());
            assertEquals(OK, program.call("CameraHostApi.endLiveViewAutofocus"));
            assertEquals(OK, program.call("CameraHostApi.focusLiveView", 0.3, 0.6, FocusMode.TRACKING));
            view = liveView(program, v -> v.getFocusState() == PlatformFocusState.TRACKING);
            assertEquals(PlatformFocusState.TRACKING, view.getFocusState());
            assertEquals(0.3, view.getFocusX(), 0.01);
            assertEquals(0.6, view.getFocusY(), 0.01);
            assertEquals(OK, program.call("CameraHostApi.endLiveViewTracking"));
            // Ending tracking leaves the state FOCUSED, not FAILED.
            assertEquals(PlatformFocusState.FOCUSED, liveView(program, v -> v.getFocusState() != PlatformFocusState.TRACKING).getFocusState());
            assertEquals(OK, program.call("CameraHostApi.focusLiveView", 0.25, 0.75, FocusMode.INSTANT_AF));
            assertEquals(OK, program.call("CameraHostApi.powerZoomDrive", ZoomDirection.TELE, 5L));
            assertEquals(OK, program.call("CameraHostApi.stopPowerZoomDrive"));
            // A recall drives to a stored position, which the vendor property catalog names.
            assertEquals(OK, program.call("CameraHostApi.powerZoomDriveTo", 600L, 3L));
            program.idle(1000);
            assertEquals(Long.valueOf(600), ((PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot")).getPowerZoom().getPosition());
        }
    }

    /** The live view part of the snapshots until one shows what the camera's frames tell, 5 s at most. */
    private static PlatformLiveViewState liveView(Program program, Predicate<PlatformLiveViewState> until) {
        // view starts null, so the first round always runs, and the predicate is only tested on a
        // non-null view.
        PlatformLiveViewState view = null;
        // At most 50 rounds of 100 ms, which gives the 5 s limit.
        for (int i = 0; i < 50 && (view == null || !until.test(view)); i++) {
            program.idle(100);
            view = ((PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot")).getLiveView();
        }
        // This may return a view that fails the predicate, or null if no snapshot had a live view
        // part. Callers assert on it either way.
        return view;
    }

    @Test
    public void timecodeMenuPresetsAndCaptureModeReachTheCamera() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            // Timecode sync answers true rather than OK, so value() is used instead of call().
            assertEquals(true, program.value("CameraHostApi.synchronizeCameraTimecode"));
            // The import builds a preset from the camera's menu settings and names it with the
            // camera's model.
            PlatformCameraMenuPreset preset = (PlatformCameraMenuPreset) program.value("CameraHostApi.importCameraMenuPreset");
            assertEquals(PtpIpCamera.MODEL, preset.getModelName());
            // After the import, the list holds exactly this one preset.
            assertEquals(Collections.singletonList(preset), program.value("CameraHostApi.listCameraMenuPresets"));
            // This moves ISO away from the preset's value before the export; the session test
            // shows this input reads as 200. The check below can then tell the exported value
            // apart.
            assertEquals(OK, program.call("CameraHostApi.setControlValue", "0x500F", "c800"));
            assertEquals(OK, program.call("CameraHostApi.exportCameraMenuPreset", preset.getId()));
            // The override and the mode switch read the camera's properties again: the preset's ISO 100 is back.
            assertEquals(OK, program.call("CameraHostApi.setAppControlOverride", true));
            assertEquals(OK, program.call("CameraHostApi.setCaptureMode", false));
            PlatformCameraSnapshot snapshot = (PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot");
            assertEquals("100", snapshot.getControls().stream().filter(c -> c.getControlId().equals("0x500F")).findFirst().get().getDisplayValue());
        }
    }

    @Test
    public void anIptcPresetIsReadAndSavedAndARatingReadsBack() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            program.behindLicence().connect(camera);
            // The preset is read from slot 2, and the answer carries that number back.
            PlatformRapidTransferCameraMetadata read = (PlatformRapidTransferCameraMetadata) program.value("CameraMediaHostApi.loadCameraIptcPreset", 2L);
            assertEquals(2L, read.getIptcPresetNumber());
            // The save keeps the support flags and number 2 that were read and fills in one text
            // field. The answer is the stored metadata, and its caption must be the one passed in.
            PlatformRapidTransferCameraMetadata saved = (PlatformRapidTransferCameraMetadata) program.value(
                    "CameraMediaHostApi.saveCameraMetadataAttachment", new PlatformRapidTransferCameraMetadata(read.getSupportsCopyright(), read.getSupportsIptc(),
                            read.getSupportsIptcWrite(), false, true, null, "", "", 2L, "", "Studio Zo\u00eb", "", "", "", "", "", "", "", "",
                            "", "", "", "", ""));
            assertEquals("Studio Zo\u00eb", saved.getCaption());
            // This captures one object to rate, and the idle lets it reach the program's media
            // list.
            assertEquals(OK, program.call("CameraHostApi.capture"));
            program.idle(1500);
            // The fifth query field true asks for a refresh. Filter FOUR finds nothing yet because
            // the new object has no rating.
            PlatformCameraMediaPage unrated = (PlatformCameraMediaPage) program.value("CameraMediaHostApi.listCameraMedia",
                    new PlatformCameraMediaQuery(PlatformMediaCategory.ALL, ProtectionMode.ALL, RatingFilter.FOUR, PlatformSortOrder.NEWEST_FIRST, true, null, null), 0L, 50L);
            assertEquals(0, unrated.getItems().size());
            // Media item 1 is rated four.
            program.value("CameraMediaHostApi.setCameraMediaRating", Arrays.asList(1L), 4L);
            // The same query without a refresh follows the new rating.
            PlatformCameraMediaPage filtered = (PlatformCameraMediaPage) program.value("CameraMediaHostApi.listCameraMedia",
                    new PlatformCameraMediaQuery(PlatformMediaCategory.ALL, ProtectionMode.ALL, RatingFilter.FOUR, PlatformSortOrder.NEWEST_FIRST, false, null, null), 0L, 50L);
            assertEquals(1, filtered.getItems().size());
            // A refreshed query still finds the item, so the rating holds when the list is read
            // again.
            PlatformCameraMediaPage rated = (PlatformCameraMediaPage) program.value("CameraMediaHostApi.listCameraMedia",
                    new PlatformCameraMediaQuery(PlatformMediaCategory.ALL, ProtectionMode.ALL, RatingFilter.FOUR, PlatformSortOrder.NEWEST_FIRST, true, null, null), 0L, 50L);
            assertEquals(1, rated.getItems().size());
        }
    }

    @Test
    public void aGroupCaptureAddsAnObjectOnEachMember() throws Exception {
        // Both cameras use port 15740 on different loopback addresses, so each group member is
        // told apart by host alone.
        try (PtpIpCamera a = new PtpIpCamera(15740); PtpIpCamera b = new PtpIpCamera(InetAddress.getByName("127.0.0.2"), 15740);
             Program program = new Program()) {
            // Member a has an empty last field and b a colon-separated value; both must still
            // capture.
            program.call("CameraGroupHostApi.configureCameraGroup", "studio", "Studio", "STUDIO", Arrays.asList(
                    new PlatformCameraGroupMember("a", "127.0.0.1", "Z 8", "3001234", ""),
                    new PlatformCameraGroupMember("b", "127.0.0.2", "Z 8", "3005678", "00:11:22:33:44:55")));
            program.call("CameraGroupHostApi.connectCameraGroup", "studio");
            // One synchronized group capture must leave exactly one object on each camera.
            program.call("CameraGroupHostApi.synchronizedCameraGroupCapture", "studio");
            program.idle(1500);
            assertEquals(1, a.objectCount());
            assertEquals(1, b.objectCount());
        }
    }
}
