package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Reads a cursor of the event store inside its transaction. Kind 3 turns the rows of
 * log_event_dropped (log source, reason, count) into the client metrics: the dropped events of
 * each log source, the window since the last metrics upload, the store's size and its limit, and
 * the app's namespace, gathered in builder (a PrefStore's four slots: window in prefs, the log
 * sources' metrics in editor, the store's metrics in context, the namespace in name).
 */
public final class CursorCallback implements Function<Cursor, Object> {
    public final CompositeProvider store;
    public final Map droppedByLogSource;
    public final PrefStore builder;
    public final int kind;

    public CursorCallback(CompositeProvider store, Map droppedByLogSource, PrefStore builder, int kind) {
        this.store = store;
        this.droppedByLogSource = droppedByLogSource;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public final Object apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            String logSource = cursor.getString(0);
            List dropped = (List) droppedByLogSource.get(logSource);
            if (dropped == null) {
                dropped = new ArrayList();
                droppedByLogSource.put(logSource, dropped);
            }
            dropped.add(new ApplicationExitInfo(cursor.getLong(2), cursor.getInt(1)));
        }
        Iterator it = droppedByLogSource.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ((List) builder.editor).add(new ExceptionInfo((String) entry.getKey(), (List) entry.getValue()));
        }
        // The window runs from the last upload (ChannelHandler kind 9 records it) to now.
        SQLiteDatabase db = store.getDatabase();
        long lastUploadMs = DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", null);
        builder.prefs = new Interval(lastUploadMs, store.clock.getTime());
        long sizeBytes = DatabaseUtils.longForQuery(db, "PRAGMA page_count", null) * db.getPageSize();
        builder.context = new ProcessInfo(new CacheStats(sizeBytes, store.config.maxStorageSizeBytes));
        builder.name = store.packageName.get();
        return new MessageType((Interval) builder.prefs, (List) builder.editor, (ProcessInfo) builder.context, (String) builder.name);
    }
}
