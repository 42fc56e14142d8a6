/*
 * Bumps the owner's shared throttle counter, records the new count in the holder, writes the key,
 * then optionally posts the result.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

internal class CounterUpdate(
    private val initialCount: CounterHolder,
    private val owner: Action,
    private val key: Any?,
    private val notify: Boolean,
) {
    suspend operator fun invoke(writer: SyncFileWriter) {
        val state = owner.counterState()
        initialCount.value = (state.throttle.counter as AtomicInteger).incrementAndGet()
        writer.write(key)
        if (notify) {
            // A null key posts a hash of zero alongside the stored count.
            owner.updates.post(ResultPair(key, key?.hashCode() ?: 0, initialCount.value))
        }
    }
}
