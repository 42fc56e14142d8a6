package unnamed;

import android.os.SystemClock;

/**
 * The uptime clock of the transport's event store, in milliseconds since boot.
 */
public final class DebugTypeArrayProvider implements Clock {
    public final int kind;

    public DebugTypeArrayProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final long now() {
        return SystemClock.elapsedRealtime();
    }
}
