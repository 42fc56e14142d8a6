package unnamed;

import android.app.Activity;

/**
 * Starts an activity for a payment: from the activity when there is one, else from the trace's
 * context; result tells a waiter how it went.
 */
public final class ActivityLauncher {
    public final Activity activity;
    public final PayTrace bizContext;
    public volatile String result;

    public ActivityLauncher(Activity activity, PayTrace bizContext) {
        this.activity = activity;
        this.bizContext = bizContext;
    }
}
