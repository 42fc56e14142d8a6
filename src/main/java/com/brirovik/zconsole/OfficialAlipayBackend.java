/*
 * Stores the activity passed in, in a public final field, and nothing more.
 */
package com.brirovik.zconsole;

import android.app.Activity;

public final class OfficialAlipayBackend {
    public final Activity activity;

    public OfficialAlipayBackend(Activity activity) {
        this.activity = activity;
    }
}
