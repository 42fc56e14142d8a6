package unnamed;

import android.util.Log;

/**
 * Logs a failure that a library part catches and drops.
 */
public final class BillingErrorLog {
    private BillingErrorLog() {
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
