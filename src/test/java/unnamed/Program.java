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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

import com.brirovik.zconsole.MainActivity;

import host.PhoneHost;
import host.PtpIpCamera;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BasicMessageChannel;

/**
 * The started program as a test plays the Dart side of it: MainActivity under Robolectric, Dart's
 * calls sent through the engine's messenger, their replies and the messages sent to Dart kept.
 * Call {@link #close()} after the test (it detaches the Dart side).
 */
public final class Program implements AutoCloseable {
    public static final String PIGEON = "dev.flutter.pigeon.zconsole_flutter.";
    private final Map<Integer, ByteBuffer> replies = new ConcurrentHashMap<>();
    /** The channel of each message the program sent to Dart, with its decoded arguments. */
    public final List<Map.Entry<String, Object>> toDart = new CopyOnWriteArrayList<>();
    public final MainActivity activity;
    private int nextReplyId = 1;

    /** Starts the phone and MainActivity, fixed camera addresses pointed at this machine. */
    @SuppressWarnings("unchecked")
    public Program() throws ReflectiveOperationException {
        PhoneHost.install();
        System.setProperty("zconsole.camera.host", "127.0.0.1");
        FlutterJNI.dartSide = new FlutterJNI.DartSide() {
            @Override
            public void onPlatformMessage(String channel, ByteBuffer message, int replyId) {
                MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
                toDart.add(Map.entry(channel, codec == null || message == null ? channel : codec.decodeMessage(message)));
            }

            @Override
            public void onPlatformMessageResponse(int replyId, ByteBuffer reply) {
                replies.put(replyId, reply);
            }
        };
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Begins behind the licence check by the test's own call: a CameraBridgeMapper that asks for
     * no authorization takes the camera and media host calls on the started program's messenger.
     */
    public Program behindLicence() {
        DartMessenger messenger = activity.engine.getDartExecutor();
        CameraBridgeMapper mapper = new CameraBridgeMapper(activity, activity.usbConnector, activity.connectionController,
                messenger, activity.engine.renderer, () -> kotlin.Unit.INSTANCE, false, () -> true);
        CameraHostApiBinder.INSTANCE.setUp(messenger, mapper);
        CameraMediaHostApiSetup.INSTANCE.setUp(messenger, mapper);
        return this;
    }

    /** Connects to the camera stand-in as Dart's manual connection does; the camera shows a code. */
    public Program connect(PtpIpCamera camera) {
        camera.setPairingCode("1234");
        assertEquals(Collections.singletonList(null), call("CameraConnectionHostApi.connectManualConnection",
                ConnectionMethod.LOCAL_NETWORK, "127.0.0.1", (long) camera.port()));
        return this;
    }

    /** Sends a host call (the channel with or without the Pigeon prefix) and waits for its reply. */
    public List<?> call(String channel, Object... arguments) {
        String name = channel.contains("/") || channel.startsWith(PIGEON) ? channel : PIGEON + channel;
        return (List<?>) reply(name, send(name, arguments));
    }

    /** The first value of a reply: a call's result, or an error's code. */
    public Object value(String channel, Object... arguments) {
        return call(channel, arguments).get(0);
    }

    @SuppressWarnings("unchecked")
    public int send(String channel, Object... arguments) {
        MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
        assertNotNull("no channel " + channel, codec);
        ByteBuffer message = codec.encodeMessage(new ArrayList<>(Arrays.asList(arguments)));
        ByteBuffer direct = ByteBuffer.allocateDirect(message.remaining());
        direct.put(message);
        direct.flip();
        int replyId = nextReplyId++;
        activity.engine.flutterJNI.handlePlatformMessage(channel, direct, replyId);
        return replyId;
    }

    /** Waits, with the looper clock following real time, for the reply to replyId. */
    @SuppressWarnings("unchecked")
    public Object reply(String channel, int replyId) {
        MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
        for (int i = 0; i < 3000 && !replies.containsKey(replyId); i++) {
            idle(10);
        }
        ByteBuffer reply = replies.get(replyId);
        assertNotNull("no reply on " + channel, reply);
        reply.rewind();
        return codec.decodeMessage(reply);
    }

    /** Lets the program run this long. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        FlutterJNI.dartSide = null;
    }
}
