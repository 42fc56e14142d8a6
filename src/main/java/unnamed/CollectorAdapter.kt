package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Hands each value of a flow on to target; kind 0 passes them unchanged. */
class CollectorAdapter(@JvmField val target: FlowCollector<Any?>, @JvmField val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        target.emit(value)
    }
}
