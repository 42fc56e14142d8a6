package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import unnamed.PayTrace;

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

    /** Runs the pre-payment step of a task on a worker thread: the stand-in only records it on the trace. */
    public static void a(PayTask task, PayTrace trace, String orderInfo) {
        if (trace != null) {
            trace.reporter.report("biz", "PayTaskPrepared|" + (orderInfo == null ? 0 : orderInfo.length()));
        }
    }

    /** Dismisses the loading view; the stand-in shows none. */
    public void dismissLoading() {
    }
}
