/*
 * Checks the engine's message plumbing through HostActivity. Messages fed into FlutterJNI as if
 * from Dart reach their channel handlers on the main looper, and each reply returns to the Dart
 * side under its reply id. startHost sets a Dart-side hook that echoes every host-to-Dart message
 * back as its own reply and records host replies in repliesToDart. The tests cover the restoration
 * channel, system channels, the thread hand-off, clearing the engine's stores on a Dart restart,
 * and a round trip to Dart.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.flutter.embedding.engine.FlutterJNI;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
    /** The Dart side's end: the replies it received, by reply id. */
    private final Map<Integer, ByteBuffer> repliesToDart = new HashMap<>();
    /**
     * Assigned in startHost; the echo hook reads it to send each reply back.
     */
    private Engine engine;

    /**
     * Clears the static hook so that the next test cannot reach this test's map and engine.
     */
    @After
    public void detachDartSide() {
        FlutterJNI.dartSide = null;
    }

    /**
     * Allocates a direct buffer and leaves its position after the last byte without flipping it.
     * text flips it, so a buffer made here that comes back untouched reads as the same string. For
     * "pong": four bytes, position 4, and the flip in text sets limit 4 and position 0.
     */
    private static ByteBuffer utf8(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    /**
     * Relies on the position marking the end of the data, as utf8 leaves it. The flip turns that
     * position into the limit and rewinds to zero.
     */
    private static String text(ByteBuffer buffer) {
        buffer.flip();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A method call's reply: its result, or its error's code. */
    private static Object answer(ByteBuffer envelope) {
        // One-slot array because the listener cannot assign a local. A null answer means either a
        // null result or an unimplemented method.
        Object[] answer = new Object[1];
        CodecProvider.DEFAULT.decodeEnvelope(envelope, new ListenerType() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = code; }
            public void notImplemented() { }
        });
        return answer[0];
    }

    private Engine startHost() {
        // The hook is static and is set before the activity is built, so messages sent during
        // setup already meet it.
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
        // setup drives create, start and resume; the activity's engine field must be set by then,
        // as the next lines check.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        engine = activity.engine;
        assertNotNull(engine);
        return engine;
    }

    @Test
    public void messageFromDartReachesItsChannelHandlerAndTheReplyGoesBack() {
        Engine engine = startHost();
        CodecProvider codec = CodecProvider.DEFAULT;
        byte[] data = {1, 2, 3};
        // Both calls are queued and handled in order when the looper is idled, so get sees the
        // bytes that put stored.
        engine.flutterJNI.handlePlatformMessage("flutter/restoration", codec.encodeMethodCall("put", data), 7);
        engine.flutterJNI.handlePlatformMessage("flutter/restoration", codec.encodeMethodCall("get", null), 8);
        ShadowLooper.idleMainLooper();
        Map answer = (Map) answer(repliesToDart.get(8));
        assertArrayEquals(data, (byte[]) answer.get("data"));
        assertEquals(true, answer.get("enabled"));

        // A handler that fails answers with an error envelope.
        engine.flutterJNI.handlePlatformMessage("flutter/restoration", codec.encodeMethodCall("put", "text"), 11);
        ShadowLooper.idleMainLooper();
        assertEquals("error", answer(repliesToDart.get(11)));

        // An unknown method is answered with an empty reply, as is a channel without a handler.
        engine.flutterJNI.handlePlatformMessage("flutter/restoration", codec.encodeMethodCall("drop", null), 9);
        engine.flutterJNI.handlePlatformMessage("test/none", utf8("ping"), 10);
        ShadowLooper.idleMainLooper();
        assertNull(repliesToDart.get(9));
        assertNull(repliesToDart.get(10));
        // The key exists with a null value: an empty reply is recorded as null, which is not the
        // same as no reply at all.
        assertEquals(true, repliesToDart.containsKey(10));
    }

    @Test
    public void systemChannelsAnswerFromTheirHandlers() {
        // Registers one text-processing activity before the host starts, so the query answers with
        // that activity's class name mapped to its label.
        ResolveInfo translate = new ResolveInfo();
        translate.activityInfo = new ActivityInfo();
        translate.activityInfo.name = "app.Translate";
        translate.nonLocalizedLabel = "Translate";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), translate);
        Engine engine = startHost();
        CodecProvider codec = CodecProvider.DEFAULT;
        engine.flutterJNI.handlePlatformMessage("flutter/processtext", codec.encodeMethodCall("ProcessText.queryTextActions", null), 1);
        engine.flutterJNI.handlePlatformMessage("flutter/keyboard", codec.encodeMethodCall("getKeyboardState", null), 2);
        engine.flutterJNI.handlePlatformMessage("flutter/mousecursor", codec.encodeMethodCall("activateSystemCursor", Map.of("kind", "click")), 3);
        engine.flutterJNI.handlePlatformMessage("flutter/localization",
                codec.encodeMethodCall("Localization.getStringResource", Map.of("key", "background_connection_title")), 4);
        ShadowLooper.idleMainLooper();
        assertEquals(Map.of("app.Translate", "Translate"), answer(repliesToDart.get(1)));
        assertEquals(Map.of(), answer(repliesToDart.get(2)));
        // The cursor's delegate has no view to set the cursor on.
        assertEquals("error", answer(repliesToDart.get(3)));
        // The localization channel resolves the key to the app's string.
        assertEquals("Camera connected", answer(repliesToDart.get(4)));
    }

    @Test
    public void messageFromDartIsHandledOnThePlatformThread() throws InterruptedException {
        Engine engine = startHost();
        Thread[] handledOn = new Thread[1];
        // The handler is set with a null task queue; the test shows that delivery still lands on
        // the main thread.
        engine.getDartExecutor().setMessageHandler("test/thread", (message, reply) -> {
            handledOn[0] = Thread.currentThread();
            reply.reply(null);
        }, null);
        // Delivers the message from a separate thread, as the engine's own thread would.
        Thread engineThread = new Thread(() -> engine.flutterJNI.handlePlatformMessage("test/thread", utf8("ping"), 12));
        engineThread.start();
        engineThread.join();
        // After join the handler has not run yet, because delivery was posted to the main looper
        // rather than run on the calling thread.
        assertNull(handledOn[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(Looper.getMainLooper().getThread(), handledOn[0]);
        // The handler's null reply is still sent back, so the reply id is recorded.
        assertEquals(true, repliesToDart.containsKey(12));
    }

    @Test
    public void dartRestartClearsTheEngineStores() {
        Engine engine = startHost();
        // Puts one entry in each store so the restart has something to clear.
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
        // The hook echoes the message synchronously, so the reply callback has already run when
        // send returns, without idling the looper.
        engine.getDartExecutor().send("test/echo", utf8("pong"), answer -> reply[0] = text(answer));
        assertEquals("pong", reply[0]);
    }
}
