package unnamed

/** A flow that hands its values to a [FlowCollector2] when collected. */
interface StreamSource {
    suspend fun collect(collector: FlowCollector2)
}
