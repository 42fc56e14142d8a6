package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.brirovik.zconsole.MainActivity;

import host.PhoneHost;
import host.PtpIpCamera;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BasicMessageChannel;

/**
 * The program's start: MainActivity registers the host calls, Dart's calls are answered, and a
 * camera connects through them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String CONNECTION = "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.";
    private final Map<Integer, ByteBuffer> replies = new HashMap<>();

    @After
    public void detachDartSide() {
        FlutterJNI.dartSide = null;
    }

    private Object call(Engine engine, String channel, int replyId) {
        return call(engine, channel, new ArrayList<>(), replyId);
    }

    /** Sends arguments as Dart would and waits, with the looper clock following real time, for the reply. */
    @SuppressWarnings("unchecked")
    private Object call(Engine engine, String channel, List<Object> arguments, int replyId) {
        send(engine, channel, arguments, replyId);
        return reply(channel, replyId);
    }

    @SuppressWarnings("unchecked")
    private void send(Engine engine, String channel, List<Object> arguments, int replyId) {
        MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
        assertNotNull("no channel " + channel, codec);
        ByteBuffer message = codec.encodeMessage(arguments);
        ByteBuffer direct = ByteBuffer.allocateDirect(message.remaining());
        direct.put(message);
        direct.flip();
        engine.flutterJNI.handlePlatformMessage(channel, direct, replyId);
    }

    @SuppressWarnings("unchecked")
    private Object reply(String channel, int replyId) {
        MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
        for (int i = 0; i < 3000 && !replies.containsKey(replyId); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ByteBuffer reply = replies.get(replyId);
        assertNotNull("no reply on " + channel, reply);
        reply.rewind();
        return codec.decodeMessage(reply);
    }

    /** The phone's set-up and a Dart side that keeps each reply it gets. */
    private void startHost() throws ReflectiveOperationException {
        PhoneHost.install();
        System.setProperty("zconsole.camera.host", "127.0.0.1");
        FlutterJNI.dartSide = new FlutterJNI.DartSide() {
            @Override
            public void onPlatformMessage(String channel, ByteBuffer message, int replyId) {
            }

            @Override
            public void onPlatformMessageResponse(int replyId, ByteBuffer reply) {
                replies.put(replyId, reply);
            }
        };
    }

    @Test
    public void snapshotsAnswerFromTheStartedProgram() throws Exception {
        startHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<?> connection = (List<?>) call(activity.engine,
                "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.getConnectionSnapshot", 1);
        assertEquals(1, connection.size());
        assertTrue(connection.get(0) instanceof PlatformConnectionSnapshot);

        List<?> camera = (List<?>) call(activity.engine, "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.getSnapshot", 2);
        assertEquals(1, camera.size());
        assertTrue(camera.get(0) instanceof PlatformCameraSnapshot);
    }

    @Test
    public void connectsToTheCameraAndKeepsCommandsBehindTheLicence() throws Exception {
        startHost();
        try (PtpIpCamera camera = new PtpIpCamera(0)) {
            camera.setPairingCode("1234");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            List<Object> arguments = new ArrayList<>(Arrays.asList(ConnectionMethod.LOCAL_NETWORK, "127.0.0.1", (long) camera.port()));
            assertEquals(Collections.singletonList(null), call(activity.engine,
                    "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.connectManualConnection", arguments, 1));
            PlatformCameraSnapshot snapshot = (PlatformCameraSnapshot) ((List<?>) call(activity.engine,
                    "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.getSnapshot", 2)).get(0);
            assertEquals(DiscoveryState.CONNECTED, snapshot.getConnectionPhase());
            List<?> capture = (List<?>) call(activity.engine, "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.capture", 3);
            assertEquals("account.beta_license_required", capture.get(0));
        }
    }

    @Test
    public void aCameraGroupIsConfiguredAndItsMemberConnects() throws Exception {
        startHost();
        try (PtpIpCamera camera = new PtpIpCamera(15740)) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            String api = "dev.flutter.pigeon.zconsole_flutter.CameraGroupHostApi.";
            PlatformCameraGroupMember member = new PlatformCameraGroupMember("a", "127.0.0.1", "Z 8", "3001234", "");
            List<Object> arguments = new ArrayList<>(Arrays.asList("studio", "Studio", "STUDIO", Collections.singletonList(member)));
            PlatformCameraGroupSnapshot configured = (PlatformCameraGroupSnapshot) ((List<?>) call(activity.engine, api + "configureCameraGroup", arguments, 1)).get(0);
            assertEquals(ConnectionState.DISCONNECTED, configured.getMembers().get(0).getState());
            // A group's name must be 1-8 ASCII characters: the error comes back wrapped.
            List<Object> badName = new ArrayList<>(Arrays.asList("other", "Other", "", Collections.singletonList(member)));
            assertEquals("group.invalid_configuration", ((List<?>) call(activity.engine, api + "configureCameraGroup", badName, 2)).get(0));
            PlatformCameraGroupSnapshot connected = (PlatformCameraGroupSnapshot) ((List<?>) call(activity.engine, api + "connectCameraGroup", new ArrayList<>(Collections.singletonList("studio")), 3)).get(0);
            assertEquals(ConnectionState.CONNECTED, connected.getMembers().get(0).getState());
        }
    }

    private PlatformConnectionSnapshot connection(MainActivity activity, int replyId) {
        return (PlatformConnectionSnapshot) ((List<?>) call(activity.engine, CONNECTION + "getConnectionSnapshot", replyId)).get(0);
    }

    @Test
    public void connectionPreferencesAndDiscoveryChangeTheSnapshot() throws Exception {
        startHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        call(activity.engine, CONNECTION + "setPreferredConnectionMethod", new ArrayList<>(Collections.singletonList(ConnectionMethod.PHONE_HOTSPOT)), 1);
        call(activity.engine, CONNECTION + "setPreferredConnectionChannel", new ArrayList<>(Collections.singletonList(ConnectionChannel.COMPUTER)), 2);
        call(activity.engine, CONNECTION + "stopConnectionDiscovery", 3);
        PlatformConnectionSnapshot stopped = connection(activity, 4);
        assertEquals(ConnectionMethod.PHONE_HOTSPOT, stopped.getPreferredMethod());
        assertEquals(ConnectionChannel.COMPUTER, stopped.getPreferredChannel());
        assertEquals("connection.discovery_stopped", stopped.getStatusCode());
        call(activity.engine, CONNECTION + "startConnectionDiscovery", 5);
        assertTrue(connection(activity, 6).isScanning());
    }

    @Test
    public void aPairingCodeIsAskedForThenTheSavedCameraIsReconnectedAndForgotten() throws Exception {
        startHost();
        try (PtpIpCamera camera = new PtpIpCamera(0)) {
            camera.setPairingCode("1234");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            call(activity.engine, CONNECTION + "setPreferredConnectionChannel", new ArrayList<>(Collections.singletonList(ConnectionChannel.COMPUTER)), 0);
            call(activity.engine, CONNECTION + "setAutomaticPairingEnabled", new ArrayList<>(Collections.singletonList(false)), 1);
            call(activity.engine, CONNECTION + "connectManualConnection", new ArrayList<>(Arrays.asList(ConnectionMethod.LOCAL_NETWORK, "127.0.0.1", (long) camera.port())), 2);
            PlatformConnectionSnapshot pairing = connection(activity, 3);
            assertEquals(ConnectionState2.PAIRING, pairing.getPhase());
            assertEquals("1234", pairing.getCameraProvidedPairingCode());
            assertEquals(Collections.singletonList(null), call(activity.engine, CONNECTION + "submitConnectionPairingCode", new ArrayList<>(Collections.singletonList("1234")), 4));
            PlatformConnectionSnapshot connected = connection(activity, 5);
            assertEquals(ConnectionState2.CONNECTED, connected.getPhase());
            String saved = connected.getSavedConnections().get(0).getId();

            assertEquals(Collections.singletonList(null), call(activity.engine, CONNECTION + "quickConnect", new ArrayList<>(Collections.singletonList(saved)), 6));
            assertEquals(ConnectionState2.CONNECTED, connection(activity, 7).getPhase());
            assertEquals(Collections.singletonList(null), call(activity.engine, CONNECTION + "connectConnectionEndpoint", new ArrayList<>(Collections.singletonList(saved)), 8));
            assertEquals(ConnectionState2.CONNECTED, connection(activity, 9).getPhase());

            call(activity.engine, CONNECTION + "forgetSavedConnection", new ArrayList<>(Collections.singletonList(saved)), 10);
            assertTrue(connection(activity, 11).getSavedConnections().isEmpty());
            assertEquals("connection.saved_missing", ((List<?>) call(activity.engine, CONNECTION + "quickConnect", new ArrayList<>(Collections.singletonList(saved)), 12)).get(0));
        }
    }

    /** A document the picker hands back: its name, as a document provider gives it. */
    public static class Documents extends ContentProvider {
        public boolean onCreate() { return true; }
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
    private void pick(MainActivity activity, int request, String name, String text) throws InterruptedException {
        Robolectric.buildContentProvider(Documents.class).create("documents");
        Uri uri = Uri.parse("content://documents/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        Intent picker = null;
        for (int i = 0; i < 300 && (picker == null || !Intent.ACTION_OPEN_DOCUMENT.equals(picker.getAction())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            picker = started == null ? picker : started.intent;
        }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        activity.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void anImportedLutIsListedDescribedAndDeleted() throws Exception {
        startHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String api = "dev.flutter.pigeon.zconsole_flutter.ColorResourceHostApi.";
        send(activity.engine, api + "importLut", new ArrayList<>(), 1);
        pick(activity, 19541, "film.cube", "TITLE \"Film\"\nLUT_3D_SIZE 2\n0 0 0\n1 0 0\n0 1 0\n1 1 0\n0 0 1\n1 0 1\n0 1 1\n1 1 1\n");
        PlatformImportedLut imported = (PlatformImportedLut) ((List<?>) reply(api + "importLut", 1)).get(0);
        assertEquals(Collections.singletonList(imported), ((List<?>) call(activity.engine, api + "listImportedLuts", 2)).get(0));
        PlatformLutInfo info = (PlatformLutInfo) ((List<?>) call(activity.engine, api + "lutInfo", new ArrayList<>(Collections.singletonList(imported.getId())), 3)).get(0);
        assertEquals("Film", info.getTitle());
        assertEquals(8L, info.getRows());
        call(activity.engine, api + "deleteImportedLut", new ArrayList<>(Collections.singletonList(imported.getId())), 4);
        assertEquals(Collections.emptyList(), ((List<?>) call(activity.engine, api + "listImportedLuts", 5)).get(0));
    }

    @Test
    public void anExposureGuideIsReadAndTheScheduleKeepsTheScreenOn() throws Exception {
        startHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String api = "dev.flutter.pigeon.zconsole_flutter.CaptureAutomationHostApi.";
        send(activity.engine, api + "selectExposureGuideCsv", new ArrayList<>(), 1);
        pick(activity, 24021, "dusk.csv", "time,iso\n18:00,100\n");
        PlatformExposureGuideDocument guide = (PlatformExposureGuideDocument) ((List<?>) reply(api + "selectExposureGuideCsv", 1)).get(0);
        assertEquals(new PlatformExposureGuideDocument("dusk.csv", "time,iso\n18:00,100\n"), guide);
        call(activity.engine, api + "setCaptureScheduleAwake", new ArrayList<>(Collections.singletonList(true)), 2);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
