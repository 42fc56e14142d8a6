package unnamed

import kotlin.jvm.internal.Ref

internal class ProcessingCoroutine(private val transform: ChannelFlowTransform, private val collector: FlowCollector2) {
    internal suspend fun transformValue(value: Any?) {
        transform.block(collector, value)
    }

    internal suspend fun collectScoped(scope: CoroutineScope3) {
        // Holds the job started for the most recent upstream value
        val previousJob = Ref.ObjectRef<Any?>()
        val collector = ScopedFlow(previousJob, scope, transform, collector)

        // Every upstream emission passes through this one ScopedFlow, so previousJob is shared
        // across all emissions.
        transform.upstream.collect(collector)
    }
}
