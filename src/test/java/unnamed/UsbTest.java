package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.brirovik.zconsole.MainActivity;

import host.PhoneHost;
import host.PtpIpCamera;
import host.UsbCamera;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BasicMessageChannel;
import kotlin.Unit;

/** A USB camera plugged into the started program: MainActivity's attach intent through CameraEngine.connectUsb. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCamera.class)
public class UsbTest {
    private static final String PIGEON = "dev.flutter.pigeon.zconsole_flutter.";
    private final Map<Integer, ByteBuffer> replies = new HashMap<>();
    private MainActivity activity;
    private int nextReplyId;

    @After
    public void detachDartSide() {
        FlutterJNI.dartSide = null;
    }

    /** Starts the program with a Dart side that keeps each reply, behind the licence check by the test's own call. */
    private void start() throws ReflectiveOperationException {
        PhoneHost.install();
        FlutterJNI.dartSide = new FlutterJNI.DartSide() {
            public void onPlatformMessage(String channel, ByteBuffer message, int replyId) {
            }

            public void onPlatformMessageResponse(int replyId, ByteBuffer reply) {
                replies.put(replyId, reply);
            }
        };
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartMessenger messenger = activity.engine.getDartExecutor();
        CameraBridgeMapper behind = new CameraBridgeMapper(activity, activity.usbConnector, activity.connectionController, messenger,
                activity.engine.renderer, () -> Unit.INSTANCE, false, () -> false);
        CameraHostApiBinder.INSTANCE.setUp(messenger, behind);
        CameraMediaHostApiSetup.INSTANCE.setUp(messenger, behind);
    }

    /** Sends arguments as Dart would and waits, with the looper clock following real time, for the reply. */
    @SuppressWarnings("unchecked")
    private List<?> call(String channel, Object... arguments) throws InterruptedException {
        MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(PIGEON + channel);
        ByteBuffer message = codec.encodeMessage(new ArrayList<>(Arrays.asList(arguments)));
        ByteBuffer direct = ByteBuffer.allocateDirect(message.remaining()).put(message);
        direct.flip();
        int replyId = ++nextReplyId;
        activity.engine.flutterJNI.handlePlatformMessage(PIGEON + channel, direct, replyId);
        for (int i = 0; i < 1500 && !replies.containsKey(replyId); i++) {
            idle(10);
        }
        assertNotNull("no reply on " + channel, replies.get(replyId));
        return (List<?>) codec.decodeMessage((ByteBuffer) replies.get(replyId).rewind());
    }

    private void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
    }

    private PlatformCameraSnapshot camera() throws InterruptedException {
        return (PlatformCameraSnapshot) call("CameraHostApi.getSnapshot").get(0);
    }

    private PlatformConnectionSnapshot connection() throws InterruptedException {
        return (PlatformConnectionSnapshot) call("CameraConnectionHostApi.getConnectionSnapshot").get(0);
    }

    /** What read answers once done holds (or after about 20 s). */
    private <T> T await(Callable<T> read, Predicate<T> done) throws Exception {
        T value = read.call();
        for (int i = 0; i < 100 && !done.test(value); i++) {
            idle(200);
            value = read.call();
        }
        return value;
    }

    @Test
    public void anAttachedUsbCameraConnectsCapturesAndEndsWhenUnplugged() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0)) {
            start();
            UsbCamera.attach(activity, camera, true);
            PlatformConnectionSnapshot connection = await(this::connection, c -> c.getPhase() == ConnectionState2.CONNECTED);
            assertEquals(ConnectionState2.CONNECTED, connection.getPhase());
            assertEquals(ConnectionMethod.USB, connection.getActiveMethod());
            assertEquals(DiscoveryState.CONNECTED, camera().getConnectionPhase());

            assertEquals(Collections.singletonList(null), call("CameraHostApi.capture"));
            idle(500);
            // The camera stored the picture on its card.
            assertEquals(1, camera.objectCount());

            UsbCamera.detach(activity);
            assertEquals(DiscoveryState.DISCONNECTED, await(this::camera, c -> c.getConnectionPhase() == DiscoveryState.DISCONNECTED).getConnectionPhase());
        }
    }

    @Test
    public void aDeniedUsbPermissionIsReported() throws Exception {
        try (PtpIpCamera camera = new PtpIpCamera(0)) {
            start();
            UsbCamera.attach(activity, camera, false);
            idle(500);
            UsbCamera.answer(activity, false);
            assertEquals("usb.permission_denied", await(this::camera, c -> c.getErrorCode() != null).getErrorCode());
        }
    }
}
