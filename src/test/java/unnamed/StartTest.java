package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brirovik.zconsole.MainActivity;

import host.EglHost;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BasicMessageChannel;

/** The program's start: MainActivity registers the host calls, and Dart's calls are answered. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Map<Integer, ByteBuffer> replies = new HashMap<>();

    @After
    public void detachDartSide() {
        FlutterJNI.dartSide = null;
    }

    @SuppressWarnings("unchecked")
    private Object call(Engine engine, String channel, int replyId) {
        MessageCodec<Object> codec = (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
        assertNotNull("no channel " + channel, codec);
        ByteBuffer message = codec.encodeMessage(new ArrayList<>());
        ByteBuffer direct = ByteBuffer.allocateDirect(message.remaining());
        direct.put(message);
        direct.flip();
        engine.flutterJNI.handlePlatformMessage(channel, direct, replyId);
        for (int i = 0; i < 500 && !replies.containsKey(replyId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ByteBuffer reply = replies.get(replyId);
        assertNotNull("no reply on " + channel, reply);
        reply.rewind();
        return codec.decodeMessage(reply);
    }

    @Test
    public void snapshotsAnswerFromTheStartedProgram() throws Exception {
        EglHost.install();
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<?> connection = (List<?>) call(activity.engine,
                "dev.flutter.pigeon.zconsole_flutter.CameraConnectionHostApi.getConnectionSnapshot", 1);
        assertEquals(1, connection.size());
        assertTrue(connection.get(0) instanceof PlatformConnectionSnapshot);

        List<?> camera = (List<?>) call(activity.engine, "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.getSnapshot", 2);
        assertEquals(1, camera.size());
        assertTrue(camera.get(0) instanceof PlatformCameraSnapshot);
    }
}
