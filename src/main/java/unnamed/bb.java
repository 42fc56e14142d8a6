package unnamed;

import android.app.Activity;

/**
 * A file selection started from an activity. pendingCallback is the {@link u60} waiting for the
 * selected file; it is cleared once the result is delivered.
 */
public final class bb {
    public final Activity activity;
    public Object pendingCallback;

    public bb(Activity activity) {
        this.activity = activity;
    }
}
