/*
 * Drives the method channels that MainActivity registers by feeding encoded method calls into the
 * engine's FlutterJNI, as if Dart had sent them, and then decoding the envelope the host sends
 * back. startHost installs PhoneHost and a Dart-side hook that stores each host reply in
 * repliesToDart under its reply id. call and answer then poll that map, idling the main looper so
 * that handler work and replies posted from worker threads can run. The update test also runs a
 * local HTTP server and points the update URL property at it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.brirovik.zconsole.MainActivity;

import host.PhoneHost;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * The method channels MainActivity registers (ChannelHandler on a Cache over the engine's
 * messenger): the account store refuses every licence and lease, keeps the refresh token; the
 * payment answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class HostChannelsTest {
    private static final String ACCOUNT = "com.example.zconsole/account";
    private static final String AVATAR = "com.example.zconsole/avatar";
    private static final String PLATFORM = "com.example.zconsole/platform";
    private static final String UPDATE = "com.example.zconsole/official_update";
    /**
     * Filled from onPlatformMessageResponse, which may run on a worker thread. The map lives for
     * the whole test, so each message needs a fresh reply id; a reused id would return the earlier
     * reply at once.
     */
    private final Map<Integer, ByteBuffer> repliesToDart = new HashMap<>();
    private Engine engine;

    /**
     * FlutterJNI.dartSide is static, so it is cleared after each test to keep a later test's
     * replies out of this instance's map.
     */
    @After
    public void detachDartSide() {
        FlutterJNI.dartSide = null;
    }

    /**
     * PhoneHost.install and the Dart-side hook come before building the activity, so whatever the
     * activity registers during setup already reaches them. Messages the host sends to Dart are
     * dropped unanswered; only replies are kept.
     */
    private MainActivity startHost() throws Exception {
        PhoneHost.install();
        FlutterJNI.dartSide = new FlutterJNI.DartSide() {
            @Override
            public void onPlatformMessage(String channel, ByteBuffer message, int replyId) {
            }

            @Override
            public void onPlatformMessageResponse(int replyId, ByteBuffer reply) {
                repliesToDart.put(replyId, reply);
            }
        };
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.engine;
        return activity;
    }

    /** The call's answer: its result, or its error's code. */
    private Object call(String channel, String method, Object arguments, int replyId) throws InterruptedException {
        engine.flutterJNI.handlePlatformMessage(channel, CodecProvider.DEFAULT.encodeMethodCall(method, arguments), replyId);
        return answer(replyId);
    }

    /** Waits for the answer, which a worker thread may give. */
    private Object answer(int replyId) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // Up to 1500 rounds of 20 ms, about 30 seconds. The looper is idled on each round so that
        // a reply posted back from a worker thread is delivered; a reply already given ends the
        // loop before any sleep.
        for (int i = 0; i < 1500 && !repliesToDart.containsKey(replyId); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One-slot array because the anonymous listener cannot assign a local. notImplemented
        // leaves it null, so null covers both a null result and an unimplemented method.
        Object[] answer = new Object[1];
        CodecProvider.DEFAULT.decodeEnvelope(repliesToDart.get(replyId), new ListenerType() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = code; }
            public void notImplemented() { }
        });
        return answer[0];
    }

    @Test
    public void accountStoreKeepsTheTokenAndRefusesEveryLicence() throws Exception {
        startHost();

        Map<String, Object> token = new HashMap<>();
        token.put("value", "refresh-1");
        // A successful save answers with a null result, and the token read back is the one stored.
        assertNull(call(ACCOUNT, "saveRefreshToken", token, 1));
        assertEquals("refresh-1", call(ACCOUNT, "getRefreshToken", null, 2));

        Map<String, Object> license = new HashMap<>();
        license.put("value", "header.payload.signature");
        // Both licence kinds are refused with the same error code, and afterwards neither the
        // summary nor the tier reports anything.
        assertEquals("account.security", call(ACCOUNT, "saveLicense", license, 3));
        assertEquals("account.security", call(ACCOUNT, "saveCommercialLease", license, 4));
        assertNull(call(ACCOUNT, "licenseSummary", null, 5));
        assertNull(call(ACCOUNT, "commercialLeaseTier", null, 6));
    }

    @Test
    public void paymentAnswersUnpaid() throws Exception {
        startHost();

        Map<String, Object> order = new HashMap<>();
        order.put("orderString", "app_id=1&biz_content=%7B%22total_amount%22%3A%221.00%22%7D&sign=x");
        Object answer = call("com.example.zconsole/alipay", "pay", order, 1);
        assertEquals("6001", ((Map) answer).get("resultStatus"));
    }

    @Test
    public void theAvatarPickerCopiesThePickedImage() throws Exception {
        MainActivity activity = startHost();
        Uri image = Uri.parse("content://documents/face.png");
        // Registers the bytes the content resolver will serve for this URI, so the copy can be
        // compared byte for byte.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The first pick is sent without waiting and stays pending. The call below idles the
        // looper, which handles both messages in order, so the second pick finds one already open
        // and is refused as busy.
        engine.flutterJNI.handlePlatformMessage(AVATAR, CodecProvider.DEFAULT.encodeMethodCall("pickAvatar", null), 1);
        assertEquals("avatar.busy", call(AVATAR, "pickAvatar", null, 2));
        // Delivering the picked image through onActivityResult completes the pending pick with id
        // 1. Its result is the path of a copy that keeps the picked file's name.
        activity.onActivityResult(16726, Activity.RESULT_OK, new Intent().setData(image));
        File copy = new File((String) answer(1));
        assertEquals("face.png", copy.getName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void platformCallsOpenOnlyWhatTheyMayAndTellTheApp() throws Exception {
        MainActivity activity = startHost();
        assertEquals(activity.getPackageName(), ((Map) call(PLATFORM, "getAppInfo", null, 1)).get("packageName"));
        // A plain http URL answers false. The https one answers true, and the next started
        // activity's intent carries exactly that URI.
        assertEquals(Boolean.FALSE, call(PLATFORM, "openExternalUrl", "http://example.com", 2));
        assertEquals(Boolean.TRUE, call(PLATFORM, "openExternalUrl", "https://example.com/help", 3));
        assertEquals(Uri.parse("https://example.com/help"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theUpdateCheckAnswersWithTheNewerReleaseAfterACancel() throws Exception {
        MainActivity activity = startHost();
        // Port 0 lets the system pick a free port. getAddress().getPort() already returns it
        // before start, so the manifest can name an APK URL on the same server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch requested = new CountDownLatch(1);
        String digest = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        // The versionCode is set very high so the release counts as newer than the running app,
        // and packageName is the app's own.
        byte[] manifest = ("{\"schemaVersion\":1,\"status\":\"published\",\"packageName\":\"" + activity.getPackageName()
                + "\",\"versionCode\":999999999,\"versionName\":\"9.0\",\"apkUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk\",\"sizeBytes\":10,"
                + "\"sha256\":\"" + digest + "\",\"signingCertificateSha256\":\"" + digest + "\",\"minSdk\":21}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/releases/android.json", exchange -> {
            exchange.sendResponseHeaders(200, manifest.length);
            exchange.getResponseBody().write(manifest);
            exchange.close();
        });
        // The APK never comes: the download waits until it is cancelled.
        server.createContext("/a.apk", exchange -> {
            // Sends headers promising 10 bytes, then neither writes nor closes, so the client
            // blocks reading the body. The latch tells the test that the request arrived.
            exchange.sendResponseHeaders(200, 10);
            requested.countDown();
        });
        server.start();
        // The update URL is read from this system property; the finally block clears it so it does
        // not carry into later tests.
        System.setProperty(CameraAddresses.UPDATE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/releases/android.json");
        try {
            // Cancel with no download running still succeeds, with a null result.
            assertNull(call(UPDATE, "cancel", null, 1));
            assertEquals("9.0", ((Map) call(UPDATE, "check", null, 2)).get("versionName"));
            // Sent without waiting, because its reply only comes after the cancel below.
            engine.flutterJNI.handlePlatformMessage(UPDATE, CodecProvider.DEFAULT.encodeMethodCall("download", null), 3);
            ShadowLooper.idleMainLooper();
            // Waits up to five seconds for the APK request so the cancel hits a download in
            // progress; the result of await is not checked.
            requested.await(5, TimeUnit.SECONDS);
            assertNull(call(UPDATE, "cancel", null, 4));
            // The cancelled download answers with the UPDATE_FAILED code, and a later check still
            // returns the same release.
            assertEquals("UPDATE_FAILED", answer(3));
            assertEquals("9.0", ((Map) call(UPDATE, "check", null, 5)).get("versionName"));
        } finally {
            System.clearProperty(CameraAddresses.UPDATE_URL_PROPERTY);
            server.stop(0);
        }
    }
}
