package unnamed;

import android.content.Context;

/**
 * Stand-in for the payment SDK's statistics upload: there is no statistics server here, so a
 * record is written to the log under its trace's key and goes no further.
 */
public final class StatisticSender {
    private StatisticSender() {
    }

    public static void send(Context context, ErrorReporter reporter, String eventId, String data) {
        AppLogger.debug("mspl", "statistics " + reporter.format(eventId) + ": " + data);
    }
}
