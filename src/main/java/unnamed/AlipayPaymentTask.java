/*
 * Starts an Alipay payment from the activity held by the backend and passes the outcome to the UI
 * thread. The SDK's payV2 call runs the payment flow and returns its result. The resultStatus and
 * memo from that result go to the callback as a two-entry map. If anything throws, the error
 * callback is queued instead.
 */
package unnamed;

import com.alipay.sdk.app.PayTask;
import com.brirovik.zconsole.OfficialAlipayBackend;

import java.util.Map;

public final class AlipayPaymentTask implements Runnable {
    public final OfficialAlipayBackend backend;
    public final String orderInfo;
    public final DispatchingFunction callback;
    public final SocketConfigurer errorCallback;

    public AlipayPaymentTask(OfficialAlipayBackend backend, String orderInfo, DispatchingFunction callback, SocketConfigurer errorCallback) {
        this.backend = backend;
        this.orderInfo = orderInfo;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        OfficialAlipayBackend backend = this.backend;
        try {
            Map<String, String> resultV2 = new PayTask(backend.activity).payV2(this.orderInfo, true);
            // A missing key becomes an empty string, so the map passed to the callback never holds
            // null values.
            String str = resultV2.get("resultStatus");
            String memo = resultV2.get("memo");
            DispatchingFunction callback = this.callback;
            backend.activity.runOnUiThread(new UiCallback(callback, 2, MapBuilders.mapOfPairs(new IndexPair("resultStatus", str != null ? str : ""), new IndexPair("memo", memo != null ? memo : ""))));
        } catch (Exception e) {
            // The exception itself is dropped, so the error callback learns only that the payment
            // failed.
            backend.activity.runOnUiThread(new TaskRunnable(5, this.errorCallback));
        }
    }
}
