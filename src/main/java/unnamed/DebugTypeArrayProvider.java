package unnamed;

import android.os.SystemClock;

/**
 * The uptime clock of the transport's event store, in milliseconds since boot.
 */
public final class DebugTypeArrayProvider {
    public final int kind;

    public DebugTypeArrayProvider(int kind) {
        this.kind = kind;
    }

    public final long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
