package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.Function;

/** Deletes the store's events stored before cutoffMs, in the store's transaction; gives their count. */
public final class TimeCallable implements Function<SQLiteDatabase, Integer> {
    public final CompositeProvider store;
    public final long cutoffMs;

    public TimeCallable(CompositeProvider store, long cutoffMs) {
        this.store = store;
        this.cutoffMs = cutoffMs;
    }

    @Override
    public final Integer apply(SQLiteDatabase db) {
        return db.delete("events", "timestamp_ms < ?", new String[] {String.valueOf(cutoffMs)});
    }
}
