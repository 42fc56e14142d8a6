/*
 * Sends each value from one flow to a shared buffer, tagged with the flow's index.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> collectorTask(
    flows: Array<out Flow<T>>,
    index: Int,
    activeCount: AtomicInteger,
    onComplete: ChannelBuffer,
) {
    try {
        // `deliver` receives the continuation, so it can suspend the collector until the buffer
        // takes the value.
        val collector = FlowCollector<T> { value -> suspendCoroutineUninterceptedOrReturn<Any?> { onComplete.deliver(it, IndexedValue(index, value)) } }
        flows[index].collect(collector)
    } finally {
        // The last flow to end, whether normally or with an error, closes the buffer.
        if (activeCount.decrementAndGet() == 0) {
            onComplete.close(null)
        }
    }
}
