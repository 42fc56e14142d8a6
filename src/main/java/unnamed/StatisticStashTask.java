/*
 * Holds a trace, context, event id and data captured at construction; running it stores data under
 * a key that the trace's reporter formats from the event id.
 */
package unnamed;

import android.content.Context;

/** Stashes one statistics record of a trace off the calling thread. */
public final class StatisticStashTask implements Runnable {
    private final PayTrace trace;
    private final Context context;
    private final String eventId;
    private final String data;

    public StatisticStashTask(PayTrace trace, Context context, String eventId, String data) {
        this.trace = trace;
        this.context = context;
        this.eventId = eventId;
        this.data = data;
    }

    @Override
    public void run() {
        // The key is formatted when the task runs, not when it is built.
        BitMath.store(context, trace.reporter.format(eventId), data);
    }
}
