/*
 * Runs submitted tasks on one shared thread pool that is created lazily, and whose threads, core
 * ones included, exit after two idle seconds.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundExecutor {
    public static volatile ThreadPoolExecutor executor;

    static {
        try {
            ThreadPoolExecutor threadPoolExecutor = executor;
            if (threadPoolExecutor != null) {
                threadPoolExecutor.allowCoreThreadTimeOut(true);
            }
        } catch (Throwable th) {
            AppLogger.logThrowable(th);
        }
    }

    public static void execute(Runnable runnable) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // pool, and the second check inside the lock keeps two racing callers from each building
        // one.
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    // The queue is unbounded, so the pool never grows past its 4 core threads;
                    // further tasks wait in the queue instead.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 32, 2L, TimeUnit.SECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(1));
                    threadPoolExecutor.allowCoreThreadTimeOut(true);
                    executor = threadPoolExecutor;
                }
            }
        }
        executor.execute(runnable);
    }
}
