/*
 * Writes debug and error lines to Android's log under "TRuntime." plus the caller's tag, each only
 * when that tag is loggable at that level.
 */
package unnamed;

import android.util.Log;

/**
 * The transport runtime's log, under "TRuntime." and the part's tag.
 */
public final class TransportLogger {
    private TransportLogger() {
    }

    public static void debug(String tag, String format, Object value) {
        // Checking first skips the String.format work when debug logging is off.
        if (Log.isLoggable("TRuntime." + tag, Log.DEBUG)) {
            Log.d("TRuntime." + tag, String.format(format, value));
        }
    }

    public static void error(String tag, String message, Throwable error) {
        if (Log.isLoggable("TRuntime." + tag, Log.ERROR)) {
            Log.e("TRuntime." + tag, message, error);
        }
    }
}
