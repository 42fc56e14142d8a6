package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.FlutterJNI;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    /** The Dart side's end: the replies it received, by reply id. */
    private final Map<Integer, ByteBuffer> repliesToDart = new HashMap<>();
    private Engine engine;

    @After
    public void detachDartSide() {
        FlutterJNI.dartSide = null;
    }

    private static ByteBuffer utf8(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    private static String text(ByteBuffer buffer) {
        buffer.flip();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private Engine startHost() {
        FlutterJNI.dartSide = new FlutterJNI.DartSide() {
            @Override
            public void onPlatformMessage(String channel, ByteBuffer message, int replyId) {
                // The Dart side answers each message with its own bytes.
                engine.flutterJNI.handlePlatformMessageResponse(replyId, message);
            }

            @Override
            public void onPlatformMessageResponse(int replyId, ByteBuffer reply) {
                repliesToDart.put(replyId, reply);
            }
        };
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        engine = activity.engine;
        assertNotNull(engine);
        return engine;
    }

    @Test
    public void messageFromDartReachesItsChannelHandlerAndTheReplyGoesBack() {
        Engine engine = startHost();
        engine.getDartExecutor().setMessageHandler("test/echo",
                (message, reply) -> reply.reply(utf8(text(message) + "!")));

        engine.flutterJNI.handlePlatformMessage("test/echo", utf8("ping"), 7);
        assertEquals("ping!", text(repliesToDart.get(7)));

        // A channel without a handler is answered with an empty reply.
        engine.flutterJNI.handlePlatformMessage("test/none", utf8("ping"), 8);
        assertNull(repliesToDart.get(8));
        assertEquals(true, repliesToDart.containsKey(8));
    }

    @Test
    public void dartRestartClearsTheEngineStores() {
        Engine engine = startHost();
        engine.sessionStore.sessions.put(3, "view");
        engine.channelStore.channels.put(4, "channel");
        engine.callbackHolder.callback = "dart callback";

        engine.flutterJNI.onPreEngineRestart();
        assertEquals(0, engine.sessionStore.sessions.size());
        assertEquals(0, engine.channelStore.channels.size());
        assertNull(engine.callbackHolder.callback);
    }

    @Test
    public void messageToDartGetsItsReplyBack() {
        Engine engine = startHost();
        String[] reply = new String[1];
        engine.getDartExecutor().send("test/echo", utf8("pong"), answer -> reply[0] = text(answer));
        assertEquals("pong", reply[0]);
    }
}
