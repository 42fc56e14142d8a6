package com.alipay.sdk.app;

import android.app.Activity;

/** Stand-in for the Alipay SDK's result page: a plain activity that shows nothing. */
public class PayResultActivity extends Activity {
}
