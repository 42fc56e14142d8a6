package unnamed

import java.util.concurrent.atomic.AtomicInteger

internal suspend fun <T : Any> collectorTask(
    flows: Array<out Flow<T>>,
    index: Int,
    activeCount: AtomicInteger,
    onComplete: ChannelBuffer<Pair<Int, Any?>>,
) {
    try {
        val collector = IndexedFlowCollector(onComplete, index)
        flows[index].collect(collector)
    } finally {
        // The last collector to finish, normally or by failure, closes the shared buffer, and it
        // does so once.
        if (activeCount.decrementAndGet() == 0) {
            onComplete.close(null)
        }
    }
}
