/*
 * Combines the latest values of several flows. One task is launched per source to feed the shared
 * channel, and the loop below reads IndexedValue updates from that channel into a values array.
 * The combiner runs only once every source has delivered at least one value. Collection ends when
 * the channel yields anything other than an IndexedValue.
 */
package unnamed

import java.util.Arrays
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CombineCollector(
    private val sources: Array<Flow<Any?>>,
    private val combiner: suspend (FlowCollector<Any?>, Array<Any?>) -> Unit,
    private val collector: FlowCollector<Any?>,
) {

    suspend fun CoroutineScope.collect() {
        val n = sources.size
        if (n == 0) return
        val values = arrayOfNulls<Any>(n)
        // The sentinel marks sources with no value yet, so pending drops exactly once per source,
        // on its first update.
        Arrays.fill(values, 0, n, MiscUtils.uninitializedSentinel)
        val channel = MiscUtils.createChannel(n)!!
        val remaining = AtomicInteger(n)
        for (i in 0 until n) {
            launch { collectorTask(sources, i, remaining, channel) }
        }
        // Each round takes at most one update per source before the combiner runs
        var round: Byte = 1
        val marks = ByteArray(n)
        var pending = n
        while (true) {
            // Any received item that is not an IndexedValue breaks the outer loop and ends
            // collection.
            var update = suspendCoroutineUninterceptedOrReturn<Any?> { ChannelBuffer.acceptSuspending(channel, it) } as? IndexedValue<*> ?: break
            while (true) {
                val idx = update.index
                val previous = values[idx]
                values[idx] = update.value
                if (previous === MiscUtils.uninitializedSentinel) pending--
                if (marks[idx] == round) break
                marks[idx] = round
                update = channel.tryReceive() as? IndexedValue<*> ?: break
            }
            // The combiner is skipped while any slot still holds the sentinel.
            if (pending == 0) combiner(collector, values)
            round++
        }
    }
}
