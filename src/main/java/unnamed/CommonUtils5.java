package unnamed;

import android.content.Context;

/**
 * Keeps a payment step's failure for the statistics upload: the trace's records under the event.
 */
public final class CommonUtils5 {
    private CommonUtils5() {
    }

    public static void reportFailure(PayTrace trace, Context context, String eventId) {
        String records;
        synchronized (trace.reporter) {
            records = String.join(";", trace.reporter.records);
        }
        CommonUtils.stashStatistics(trace, context, eventId, records);
    }
}
