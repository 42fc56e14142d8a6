package com.alipay.sdk.app;

/** Stand-in for the Alipay SDK's sign-in task: it signs no one in and shows no loading view. */
public class AuthTask {
    /** Dismisses the loading view of the task; the stand-in shows none. */
    public static void a(AuthTask task) {
    }
}
