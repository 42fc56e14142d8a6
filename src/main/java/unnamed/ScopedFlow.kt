package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Only one child job runs at a time, because each new value cancels and joins the previous one
 * before launching.
 */
internal class ScopedFlow(
    private val owner: ConnectionHolder,
    private val scope: CoroutineScope2,
    private val transform: ChannelFlowTransform,
    private val upstream: FlowCollector2,
) : FlowCollector2 {
    override suspend fun collect(value: Any?) {
        // Cancel and wait for the previous child before starting a new one for this value.
        (owner.job as Job2?)?.apply {
            cancel(CancellationException("Child of the scoped flow was cancelled"))
            join()
        }
        // The stored job is the one the next value cancels, so children never overlap.
        owner.job = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            ProcessingCoroutine(transform, upstream).transformValue(value)
        }
    }
}
