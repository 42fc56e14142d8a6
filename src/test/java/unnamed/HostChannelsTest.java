package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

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
    private final Map<Integer, ByteBuffer> repliesToDart = new HashMap<>();
    private Engine engine;

    @After
    public void detachDartSide() {
        FlutterJNI.dartSide = null;
    }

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
    private Object call(String channel, String method, Object arguments, int replyId) {
        engine.flutterJNI.handlePlatformMessage(channel, CodecProvider.DEFAULT.encodeMethodCall(method, arguments), replyId);
        ShadowLooper.idleMainLooper();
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
        assertNull(call(ACCOUNT, "saveRefreshToken", token, 1));
        assertEquals("refresh-1", call(ACCOUNT, "getRefreshToken", null, 2));

        Map<String, Object> license = new HashMap<>();
        license.put("value", "header.payload.signature");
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
        engine.flutterJNI.handlePlatformMessage("com.example.zconsole/alipay", CodecProvider.DEFAULT.encodeMethodCall("pay", order), 1);
        for (int i = 0; i < 100 && !repliesToDart.containsKey(1); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Object[] answer = new Object[1];
        CodecProvider.DEFAULT.decodeEnvelope(repliesToDart.get(1), new ListenerType() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = code; }
            public void notImplemented() { }
        });
        assertEquals("6001", ((Map) answer[0]).get("resultStatus"));
    }
}
