package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * The transport's event store: its database (the schema in schemaManager), read and written in
 * transactions, with the wall clock and uptime clock and the limits in config. The second
 * constructor makes the transport's scheduler instead.
 */
public final class CompositeProvider {
    public final TypeCheckingProvider clock;
    public final DebugTypeArrayProvider monotonicClock;
    public final BreadValueCoders config;
    public final ProviderValue schemaManager;
    public final Supplier packageName;
    /** As the transport's scheduler: runs each event's scheduling on executor, with these parts. */
    public final Executor executor;
    public final Object backendRegistry;
    public final Object workScheduler;
    public final CompositeProvider eventStore;
    public final CompositeProvider guard;

    public CompositeProvider(TypeCheckingProvider clock, DebugTypeArrayProvider monotonicClock, BreadValueCoders config, ProviderValue schemaManager, Supplier packageName) {
        this.clock = clock;
        this.monotonicClock = monotonicClock;
        this.config = config;
        this.schemaManager = schemaManager;
        this.packageName = packageName;
        this.executor = null;
        this.backendRegistry = null;
        this.workScheduler = null;
        this.eventStore = null;
        this.guard = null;
    }

    /** The scheduler: its backends, work scheduler, event store and the store that guards it. */
    public CompositeProvider(Executor executor, Object backendRegistry, Object workScheduler, CompositeProvider eventStore, CompositeProvider guard) {
        this.clock = null;
        this.monotonicClock = null;
        this.config = null;
        this.schemaManager = null;
        this.packageName = null;
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    /**
     * Opens the database, retrying while another process holds its lock, until config's timeout
     * has passed on the uptime clock; then the last failure is thrown.
     */
    public SQLiteDatabase getDatabase() {
        long start = monotonicClock.getTime();
        while (true) {
            try {
                return schemaManager.getWritableDatabase();
            } catch (SQLiteDatabaseLockedException e) {
                if (monotonicClock.getTime() >= start + config.criticalSectionEnterTimeoutMs) {
                    throw e;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** Runs function in one transaction; it is committed only if function returns. */
    public Object inTransaction(Function function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Hands the cursor to function and closes it afterwards. */
    public static Object tryWithCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
