/*
 * Collects the transform's upstream flow through a ScopedFlow inside the given scope. A
 * ConnectionHolder tracks the job for the latest value, and each value goes to the owner's block
 * together with the downstream collector.
 */
package unnamed

internal class ProcessingCoroutine(private val transform: ChannelFlowTransform, private val collector: FlowCollector2) :
    suspend (CoroutineScope3) -> Unit {
    override suspend fun invoke(scope: CoroutineScope3) = collectScoped(scope)

    internal suspend fun transformValue(value: Any?) {
        transform.owner.block(collector, value)
    }

    internal suspend fun collectScoped(scope: CoroutineScope3) {
        // Holds the job started for the most recent upstream value
        val previousJob = ConnectionHolder()
        val collector = ScopedFlow(previousJob, scope, transform, collector)

        transform.flow.collect(collector)
    }
}
