package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment task. No payment service is reached: every payment
 * ends as not paid (resultStatus 6001, cancelled), unless a test has called setPaidForTest.
 */
public class PayTask {
    private static volatile boolean paidForTest;
    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only a test calls this, to have the following payments answered as paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("memo", paidForTest ? "" : "not paid");
        result.put("result", "");
        return result;
    }

    /** Dismisses the loading view; the stand-in shows none. */
    public void dismissLoading() {
    }
}
