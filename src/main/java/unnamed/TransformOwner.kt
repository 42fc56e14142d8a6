package unnamed

/** The transform of a latest-value flow: runs for each upstream value with the downstream collector. */
fun interface TransformOwner {
    suspend fun block(collector: FlowCollector2, value: Any?)
}
