package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow collector that its callers reach as emit or as collect: each implementation writes one of
 * the two, and the other forwards to it.
 */
interface FlowCollector2 : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collect(value)

    suspend fun collect(value: Any?): Unit = emit(value)
}
