/*
 * Drives the started MainActivity through Program, which plays Dart: each test sends host calls on
 * Pigeon channels and reads back their replies or the snapshots they change. Tests that need a
 * camera open a PtpIpCamera next to Program in the same try-with-resources, which closes both and
 * detaches the Dart side. For a file picker, the test sends the call without waiting and finds the
 * ACTION_OPEN_DOCUMENT intent the activity started. It then returns a content URI whose name the
 * Documents provider serves, and finally waits for the first call's reply by its reply id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.brirovik.zconsole.MainActivity;

import host.PtpIpCamera;

/**
 * The program's start: MainActivity registers the host calls, Dart's calls are answered, and a
 * camera connects through them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Program.call and value add the Pigeon channel prefix to this when it is missing.
     */
    private static final String CONNECTION = "CameraConnectionHostApi.";

    @Test
    public void snapshotsAnswerFromTheStartedProgram() throws Exception {
        try (Program program = new Program()) {
            // No camera is started, so this checks only that the host calls are registered and
            // answer with the snapshot types.
            assertTrue(program.value(CONNECTION + "getConnectionSnapshot") instanceof PlatformConnectionSnapshot);
            assertTrue(program.value("CameraHostApi.getSnapshot") instanceof PlatformCameraSnapshot);
        }
    }

    @Test
    public void connectsToTheCameraAndKeepsCommandsBehindTheLicence() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            // connect sets the camera's pairing code and asserts that the manual connection
            // replies with a single null, the success reply.
            program.connect(camera);
            PlatformCameraSnapshot snapshot = (PlatformCameraSnapshot) program.value("CameraHostApi.getSnapshot");
            assertEquals(DiscoveryState.CONNECTED, snapshot.getConnectionPhase());
            // value returns the reply's first item, here an error code: without behindLicence the
            // capture call is refused.
            assertEquals("account.beta_license_required", program.value("CameraHostApi.capture"));
        }
    }

    @Test
    public void aCameraGroupIsConfiguredAndItsMemberConnects() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(15740); Program program = new Program()) {
            String api = "CameraGroupHostApi.";
            PlatformCameraGroupMember member = new PlatformCameraGroupMember("a", "127.0.0.1", "Z 8", "3001234", "");
            PlatformCameraGroupSnapshot configured = (PlatformCameraGroupSnapshot) program.value(api + "configureCameraGroup",
                    "studio", "Studio", "STUDIO", Collections.singletonList(member));
            // Configuring only records the member, which stays DISCONNECTED until
            // connectCameraGroup is called.
            assertEquals(ConnectionState.DISCONNECTED, configured.getMembers().get(0).getState());
            // A group's name must be 1-8 ASCII characters: the error comes back wrapped.
            assertEquals("group.invalid_configuration", program.value(api + "configureCameraGroup",
                    "other", "Other", "", Collections.singletonList(member)));
            // The group is connected by its id, the first argument given to configureCameraGroup.
            PlatformCameraGroupSnapshot connected = (PlatformCameraGroupSnapshot) program.value(api + "connectCameraGroup", "studio");
            assertEquals(ConnectionState.CONNECTED, connected.getMembers().get(0).getState());
        }
    }

    /**
     * Reads the current connection snapshot through a host call, so each read sees the state after
     * the calls before it.
     */
    private PlatformConnectionSnapshot connection(Program program) {
        return (PlatformConnectionSnapshot) program.value(CONNECTION + "getConnectionSnapshot");
    }

    @Test
    public void connectionPreferencesAndDiscoveryChangeTheSnapshot() throws Exception {
        try (Program program = new Program()) {
            // The preferences are set and discovery is stopped before the snapshot is read, so
            // that one snapshot shows all three changes.
            program.call(CONNECTION + "setPreferredConnectionMethod", ConnectionMethod.PHONE_HOTSPOT);
            program.call(CONNECTION + "setPreferredConnectionChannel", ConnectionChannel.COMPUTER);
            program.call(CONNECTION + "stopConnectionDiscovery");
            PlatformConnectionSnapshot stopped = connection(program);
            assertEquals(ConnectionMethod.PHONE_HOTSPOT, stopped.getPreferredMethod());
            assertEquals(ConnectionChannel.COMPUTER, stopped.getPreferredChannel());
            assertEquals("connection.discovery_stopped", stopped.getStatusCode());
            program.call(CONNECTION + "startConnectionDiscovery");
            // Starting discovery again turns isScanning back on.
            assertTrue(connection(program).isScanning());
        }
    }

    @Test
    public void aPairingCodeIsAskedForThenTheSavedCameraIsReconnectedAndForgotten() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0); Program program = new Program()) {
            camera.setPairingCode("1234");
            program.call(CONNECTION + "setPreferredConnectionChannel", ConnectionChannel.COMPUTER);
            // With automatic pairing off, the connect below is expected to stop in PAIRING and
            // show the camera's code, as the assertions check.
            program.call(CONNECTION + "setAutomaticPairingEnabled", false);
            program.call(CONNECTION + "connectManualConnection", ConnectionMethod.LOCAL_NETWORK, "127.0.0.1", (long) camera.port());
            PlatformConnectionSnapshot pairing = connection(program);
            assertEquals(ConnectionState2.PAIRING, pairing.getPhase());
            assertEquals("1234", pairing.getCameraProvidedPairingCode());
            // Submitting the code the camera showed completes the pairing; a single null is the
            // success reply.
            assertEquals(Collections.singletonList(null), program.call(CONNECTION + "submitConnectionPairingCode", "1234"));
            PlatformConnectionSnapshot connected = connection(program);
            assertEquals(ConnectionState2.CONNECTED, connected.getPhase());
            // The camera is saved on connecting, and its id is used for the reconnects and the
            // forget below.
            String saved = connected.getSavedConnections().get(0).getId();

            // quickConnect and connectConnectionEndpoint both take the saved id, and each must
            // leave the phase CONNECTED.
            assertEquals(Collections.singletonList(null), program.call(CONNECTION + "quickConnect", saved));
            assertEquals(ConnectionState2.CONNECTED, connection(program).getPhase());
            assertEquals(Collections.singletonList(null), program.call(CONNECTION + "connectConnectionEndpoint", saved));
            assertEquals(ConnectionState2.CONNECTED, connection(program).getPhase());

            program.call(CONNECTION + "forgetSavedConnection", saved);
            assertTrue(connection(program).getSavedConnections().isEmpty());
            // Once the camera is forgotten, quickConnect with the same id replies with an error
            // whose code value returns.
            assertEquals("connection.saved_missing", program.value(CONNECTION + "quickConnect", saved));
        }
    }

    /** A document the picker hands back: its name, as a document provider gives it. */
    public static class Documents extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Any query gets one row whose display name is the URI's last path segment, so the picked
         * document's name is the one given to pick.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Answers the open picker (request) with a document holding text. */
    private void pick(Program program, int request, String name, String text) {
        MainActivity activity = program.activity;
        // Registers the provider under the authority documents, which the content URI built next
        // points at.
        Robolectric.buildContentProvider(Documents.class).create("documents");
        Uri uri = Uri.parse("content://documents/" + name);
        // The contents are registered with Robolectric's content resolver directly; the provider
        // supplies only the name.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        Intent picker = null;
        // Polls up to 300 times at 10 ms each, about 3 seconds. Each pass lets the program run and
        // takes the next activity started for result. The loop ends once that activity's action is
        // ACTION_OPEN_DOCUMENT.
        for (int i = 0; i < 300 && (picker == null || !Intent.ACTION_OPEN_DOCUMENT.equals(picker.getAction())); i++) {
            program.idle(10);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            picker = started == null ? picker : started.intent;
        }
        // If no activity was started at all, picker is still null and this line throws instead of
        // failing the assertion.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The request code comes from the caller and is handed back unchanged with the picked URI.
        activity.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void anImportedLutIsListedDescribedAndDeleted() throws Exception {
        try (Program program = new Program()) {
            // The prefix is written out here because send and reply, unlike call, use the channel
            // name as given.
            String api = Program.PIGEON + "ColorResourceHostApi.";
            // send returns the reply id without waiting, since the reply comes only after the
            // picker is answered.
            int sent = program.send(api + "importLut");
            // LUT_3D_SIZE 2 gives a 2×2×2 cube of 2^3 = 8 rows, the count lutInfo reports below.
            pick(program, 19541, "film.cube", "TITLE \"Film\"\nLUT_3D_SIZE 2\n0 0 0\n1 0 0\n0 1 0\n1 1 0\n0 0 1\n1 0 1\n0 1 1\n1 1 1\n");
            PlatformImportedLut imported = (PlatformImportedLut) ((List<?>) program.reply(api + "importLut", sent)).get(0);
            // The listing must hold exactly the imported LUT, equal to the record from the import
            // reply.
            assertEquals(Collections.singletonList(imported), program.value(api + "listImportedLuts"));
            PlatformLutInfo info = (PlatformLutInfo) program.value(api + "lutInfo", imported.getId());
            assertEquals("Film", info.getTitle());
            assertEquals(8L, info.getRows());
            program.call(api + "deleteImportedLut", imported.getId());
            // After the delete, the listing is an empty list, not an error.
            assertEquals(Collections.emptyList(), program.value(api + "listImportedLuts"));
        }
    }

    @Test
    public void anExposureGuideIsReadAndTheScheduleKeepsTheScreenOn() throws Exception {
        try (Program program = new Program()) {
            String api = Program.PIGEON + "CaptureAutomationHostApi.";
            int sent = program.send(api + "selectExposureGuideCsv");
            // The CSV text is fed through the same picker path as the LUT, with its own request
            // code.
            pick(program, 24021, "dusk.csv", "time,iso\n18:00,100\n");
            PlatformExposureGuideDocument guide = (PlatformExposureGuideDocument) ((List<?>) program.reply(api + "selectExposureGuideCsv", sent)).get(0);
            // The guide keeps the name the provider gave and the whole text unchanged.
            assertEquals(new PlatformExposureGuideDocument("dusk.csv", "time,iso\n18:00,100\n"), guide);
            program.call(api + "setCaptureScheduleAwake", true);
            // Setting the schedule awake must set FLAG_KEEP_SCREEN_ON on the activity's window.
            assertTrue((program.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
    }
}
