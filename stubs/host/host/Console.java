package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import com.brirovik.zconsole.MainActivity;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.BasicMessageChannel;
import unnamed.CodecProvider;
import unnamed.Engine;
import unnamed.ListenerType;
import unnamed.MessageCodec;

/**
 * Stands in for the Dart program: a console that starts MainActivity under Robolectric,
 * with the camera stand-in on 127.0.0.1, and plays the Dart side of the platform channels.
 *
 * Each input line is {@code <channel> <arguments as JSON>}. A Pigeon channel may be given
 * without its {@code dev.flutter.pigeon.zconsole_flutter.} prefix; its arguments are a JSON
 * array, encoded with the codec the app registered on that channel. Any other channel is a
 * method channel: its arguments are {@code {"method": ..., "arguments": ...}}. The line
 * {@code camera-code <code>} sets the pairing code the camera stand-in shows, and
 * {@code wait <seconds>} lets the app run that long before the next line. The phone's lines:
 * {@code pick <path>} answers the open document picker with this machine's file or folder,
 * {@code pick-cancel} cancels it; {@code usb-attach granted|asked} plugs in the USB camera
 * (UsbCamera, answering as the camera stand-in) with its permission granted or still to ask,
 * {@code usb-permission granted|denied} answers the permission dialog, {@code usb-detach}
 * unplugs it. Replies and the messages the app sends to Dart are printed decoded as they arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCamera.class)
public class Console {
    static final String PIGEON = "dev.flutter.pigeon.zconsole_flutter.";

    /** Waits this long for a reply before the next line is read. */
    private static final long REPLY_TIMEOUT_MS = 15000;

    private final ConcurrentLinkedQueue<Runnable> fromApp = new ConcurrentLinkedQueue<>();
    private final Map<Integer, String> pendingReplies = Collections.synchronizedMap(new HashMap<>());
    private int nextReplyId = 1;
    private long lastIdle = System.currentTimeMillis();
    private Engine engine;
    private MainActivity activity;
    private ShadowActivity.IntentForResult picker;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Console.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Every address the app names points at this machine.
        System.setProperty("zconsole.camera.host", "127.0.0.1");
        System.setProperty("zconsole.update.url", System.getProperty("zconsole.update.url", "http://127.0.0.1:15741/releases/android.json"));
        try (PtpIpCamera camera = PtpIpCamera.start()) {
            System.out.println("# camera stand-in on 127.0.0.1:" + camera.port());
            FlutterJNI.dartSide = new FlutterJNI.DartSide() {
                @Override
                public void onPlatformMessage(String channel, ByteBuffer message, int replyId) {
                    fromApp.add(() -> fromApp(channel, message, replyId));
                }

                @Override
                public void onPlatformMessageResponse(int replyId, ByteBuffer reply) {
                    fromApp.add(() -> replied(replyId, reply));
                }
            };
            PhoneHost.install();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            engine = activity.engine;
            idle(300);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                int space = line.indexOf(' ');
                String channel = space < 0 ? line : line.substring(0, space);
                String json = space < 0 ? "" : line.substring(space + 1).trim();
                try {
                    if (channel.equals("camera-code")) {
                        camera.setPairingCode(json);
                        continue;
                    }
                    if (channel.equals("wait")) {
                        idle(Long.parseLong(json) * 1000);
                        continue;
                    }
                    if (channel.equals("pick") || channel.equals("pick-cancel")) {
                        pick(channel.equals("pick") ? new File(json).getAbsoluteFile() : null);
                        continue;
                    }
                    if (channel.equals("usb-attach")) {
                        UsbCamera.attach(activity, camera, json.equals("granted"));
                        continue;
                    }
                    if (channel.equals("usb-permission")) {
                        UsbCamera.answer(activity, json.equals("granted"));
                        continue;
                    }
                    if (channel.equals("usb-detach")) {
                        UsbCamera.detach(activity);
                        continue;
                    }
                    send(channel, json);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
            }
            idle(1000);
        } finally {
            FlutterJNI.dartSide = null;
        }
    }

    private void send(String channel, String json) throws Exception {
        if (!channel.contains("/") && !channel.startsWith(PIGEON) && channel.contains(".")) {
            channel = PIGEON + channel;
        }
        ByteBuffer message;
        if (channel.startsWith(PIGEON)) {
            Object arguments = json.isEmpty() ? new ArrayList<>() : pigeon(plain(new JSONTokener(json).nextValue()));
            MessageCodec<Object> codec = codecOf(channel);
            if (codec == null) {
                System.out.println("! no channel " + channel);
                return;
            }
            message = codec.encodeMessage(arguments);
        } else {
            JSONObject call = new JSONObject(json.isEmpty() ? "{}" : json);
            message = CodecProvider.DEFAULT.encodeMethodCall(call.getString("method"), plain(call.opt("arguments")));
        }
        int replyId = nextReplyId++;
        pendingReplies.put(replyId, channel);
        engine.flutterJNI.handlePlatformMessage(channel, direct(message), replyId);
        long end = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        while (pendingReplies.containsKey(replyId) && System.currentTimeMillis() < end) {
            idle(10);
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (String.valueOf(started.intent.getAction()).contains("OPEN_DOCUMENT")) {
                    // The reply comes once the phone's picker is answered (pick, pick-cancel).
                    picker = started;
                    System.out.println("! picker open: " + started.intent.getAction());
                    return;
                }
            }
        }
        if (pendingReplies.remove(replyId) != null) {
            System.out.println("! no reply on " + channel);
        }
    }

    /** Answers the open picker with this machine's file (its name and bytes) or folder (a tree), or cancels it. */
    private void pick(File file) {
        if (picker == null) {
            System.out.println("! no picker open");
            return;
        }
        Intent data = null;
        if (file != null && file.isDirectory()) {
            data = new Intent().setData(DocumentsContract.buildTreeDocumentUri("documents", file.getPath()))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else if (file != null) {
            Uri uri = Uri.parse("content://documents/" + Uri.encode(file.getName()));
            RoboCursor name = new RoboCursor();
            name.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
            name.setResults(new Object[][]{{file.getName()}});
            shadowOf(activity.getContentResolver()).setCursor(uri, name);
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            data = new Intent().setData(uri);
        }
        activity.onActivityResult(picker.requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        picker = null;
        idle(500);
    }

    /** A reply to one of the console's messages. */
    private void replied(int replyId, ByteBuffer reply) {
        String channel = pendingReplies.remove(replyId);
        if (channel == null) {
            return;
        }
        System.out.println("< " + decode(channel, reply));
    }

    /** A message the app sends to Dart: printed, and answered as Dart's generated code does. */
    private void fromApp(String channel, ByteBuffer message, int replyId) {
        System.out.println("<- " + channel + " " + decode(channel, message));
        if (replyId != 0) {
            MessageCodec<Object> codec = codecOf(channel);
            ByteBuffer reply = channel.startsWith(PIGEON) && codec != null
                    ? direct(codec.encodeMessage(new ArrayList<>())) : null;
            engine.flutterJNI.handlePlatformMessageResponse(replyId, reply);
        }
    }

    private String decode(String channel, ByteBuffer buffer) {
        if (buffer == null) {
            return "(no answer)";
        }
        buffer.rewind();
        MessageCodec<Object> codec = codecOf(channel);
        if (codec != null) {
            return String.valueOf(codec.decodeMessage(buffer));
        }
        Object[] answer = new Object[1];
        CodecProvider.DEFAULT.decodeEnvelope(buffer, new ListenerType() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = "error " + code + ": " + message; }
            public void notImplemented() { answer[0] = "not implemented"; }
        });
        return String.valueOf(answer[0]);
    }

    @SuppressWarnings("unchecked")
    private static MessageCodec<Object> codecOf(String channel) {
        return (MessageCodec<Object>) BasicMessageChannel.codecOf(channel);
    }

    /** Runs the main looper and what the app sent, for about ms milliseconds. */
    private void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // The main looper's clock follows this machine's, so the app's delayed work runs.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastIdle)));
            lastIdle = now;
            for (Runnable task; (task = fromApp.poll()) != null; ) {
                task.run();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private static ByteBuffer direct(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.rewind();
        ByteBuffer buffer = ByteBuffer.allocateDirect(message.remaining());
        buffer.put(message);
        buffer.flip();
        return buffer;
    }

    /** JSON values as the codecs take them: lists, maps, strings, numbers, booleans, null. */
    private static Object plain(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.opt(key)));
            }
            return map;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * What the Dart side's Pigeon codec sends for a plain JSON value: every int as a 64-bit int,
     * a string "Type.Constant" naming an enum of the app as that enum constant, and an object
     * {"@Record": [field, ...]} as that Pigeon record (read by the record's own fromList).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object pigeon(Object value) {
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(pigeon(element));
            }
            return list;
        }
        if (value instanceof Map && ((Map<?, ?>) value).size() == 1
                && String.valueOf(((Map<?, ?>) value).keySet().iterator().next()).startsWith("@")) {
            Map.Entry<?, ?> record = ((Map<?, ?>) value).entrySet().iterator().next();
            try {
                Object companion = Class.forName("unnamed." + String.valueOf(record.getKey()).substring(1)).getField("Companion").get(null);
                return companion.getClass().getMethod("fromList", List.class).invoke(companion, pigeon(record.getValue()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(record.getKey() + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), pigeon(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("[A-Z]\\w*\\.[A-Z]\\w*")) {
            String text = (String) value;
            try {
                Class<?> type = Class.forName("unnamed." + text.substring(0, text.indexOf('.')));
                if (type.isEnum()) {
                    return Enum.valueOf((Class) type, text.substring(text.indexOf('.') + 1));
                }
            } catch (ClassNotFoundException | IllegalArgumentException e) {
                // An ordinary string.
            }
        }
        return value;
    }
}
