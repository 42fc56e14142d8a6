/*
 * Runs one of two database jobs, chosen by the task index given at construction. Index 0 reads
 * every row of log_event_dropped inside a transaction and passes the cursor to a CursorCallback,
 * which fills a fresh PrefStore and map and yields the MessageType that is returned. Any other
 * index builds a time cutoff from the store's clock and maxAge, then runs a TimeCallable in a
 * transaction and returns its Integer.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class DroppedEventsLoader implements ValueProvider {
    public final int taskId;
    public final CompositeProvider database;

    public DroppedEventsLoader(CompositeProvider store, int taskId) {
        this.taskId = taskId;
        this.database = store;
    }

    @Override
    public final Object runTask() {
        int taskId = this.taskId;
        CompositeProvider store = this.database;
        // two tasks share this class, selected by index
        switch(taskId) {
            case 0:
                // Load the dropped events
                store.getClass();
                int version = MessageType.VERSION;
                PrefStore builder = new PrefStore();
                builder.prefs = null;
                builder.editor = new ArrayList();
                builder.context = null;
                builder.name = "";
                HashMap dropReasonRow = new HashMap();
                SQLiteDatabase db = store.getDatabase();
                db.beginTransaction();

                try {
                    Cursor cursor = db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]);
                    MessageType result = (MessageType)CompositeProvider.tryWithCursor(cursor, new CursorCallback(store, dropReasonRow, builder, 3));
                    // This line is reached only if the callback returns without throwing;
                    // otherwise endTransaction in the finally block rolls the transaction back.
                    db.setTransactionSuccessful();
                    return result;
                } finally {
                    db.endTransaction();
                }
            default:
                // For example, if getTime returns 10000 and maxAge is 3000, the cutoff passed to
                // the callable is 7000.
                long timestamp = store.clock.getTime() - store.config.maxAge;
                TimeCallable callable = new TimeCallable(store, timestamp);
                Integer output = (Integer)store.inTransaction(callable);
                // Throws NullPointerException if the transaction produced a null result.
                output.getClass();
                return output;
        }
    }
}
