/*
 * Each factory keeps its own atomic counter, so thread names stay unique per factory even when
 * threads are made concurrently.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes numbered daemon threads; kind 1 serves the background executor. */
public final class NamedThreadFactory implements ThreadFactory {
    private final int kind;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Numbering starts at 1: kind 1 gives background-1, background-2, and kind 3 gives
        // worker-3-1.
        Thread thread = new Thread(runnable, (kind == 1 ? "background-" : "worker-" + kind + "-") + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
