package unnamed;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the events and errors of one payment trace, as "category,event,detail" records, for
 * the statistics that are stashed and sent later. store holds the event store of the transport
 * uploader when one is attached.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    public final String traceId;
    public final List<String> records = new ArrayList<>();
    public Object store;

    public ErrorReporter(String traceId) {
        this.traceId = traceId;
    }

    public synchronized void report(String category, String message) {
        records.add(category + "," + message);
    }

    public synchronized void reportEvent(String category, String eventName, String detail) {
        records.add(category + "," + eventName + "," + detail);
    }

    /** The stash key of one statistics event of this trace. */
    public String format(String eventId) {
        return traceId + "_" + eventId;
    }

    /** The throwable's class, message and stack, on one line per frame. */
    public static String describeThrowable(Throwable error) {
        if (error == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void report(Throwable error) {
        Log.w(TAG, describeThrowable(error));
    }
}
