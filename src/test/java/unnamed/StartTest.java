package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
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
        MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
        assertNotNull("no channel " + channel, codec);
        ByteBuffer message = codec.encodeMessage(arguments);
        ByteBuffer direct = ByteBuffer.allocateDirect(message.remaining());
        direct.put(message);
        direct.flip();
        engine.flutterJNI.handlePlatformMessage(channel, direct, replyId);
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
}
