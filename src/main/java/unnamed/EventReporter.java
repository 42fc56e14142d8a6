package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Reports a failure of the pay page's background work under its category and event name.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void reportError(Context context, String category, String eventName, Throwable error) {
        Log.w(category, eventName, error);
    }
}
