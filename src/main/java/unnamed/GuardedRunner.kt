package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex

class GuardedRunner(name: String) {
    val mutex = Mutex()
    val inflight = Channel2(5)

    /**
     * Throws ClassCastException unless inflight.count is an AtomicInteger.
     */
    val count: Int? get() = (inflight.count as AtomicInteger).get()

    suspend fun <T> withLock(block: suspend () -> T): T {
        mutex.lock()
        try {
            return block()
        } finally {
            // Runs in finally so the lock is freed even if [block] throws or is cancelled.
            mutex.unlock(null)
        }
    }

    /** Runs [block] with whether the lock could be taken at once; releases it only if it was taken. */
    suspend fun <T> tryWithLock(block: suspend (Boolean) -> T): T {
        // Does not suspend. On false, [block] still runs, but without the lock.
        val previousIsLocked = mutex.tryLock()

        try {
            return block(previousIsLocked)
        } finally {
            if (previousIsLocked) mutex.unlock(null)
        }
    }
}
