/*
 * A Handler on the given looper that ignores each message's contents. For every dispatched message
 * it posts an ActivityRunnable with index 1 to the controller's activity UI thread, and it does
 * nothing while that activity is null.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ActivityHandler extends Handler {
    public final ActivityController host;

    public ActivityHandler(ActivityController host, Looper looper) {
        super(looper);
        this.host = host;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        ActivityController host = this.host;
        Activity activity = host.activity;
        if (activity != null) {
            activity.runOnUiThread(new ActivityRunnable(host, 1));
        }
    }
}
