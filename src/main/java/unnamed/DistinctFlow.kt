package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Hands on the values of [upstream], leaving out each one equal to the value before it. */
class DistinctFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val last = ConnectionHolder()
        last.value = FlowMarkers.UNSET
        val downstream = collector as? FlowCollector2 ?: object : FlowCollector2 {
            override suspend fun emit(value: Any?) = collector.emit(value)
        }
        upstream.collect(DistinctFlowCollector(this, last, downstream))
    }
}
