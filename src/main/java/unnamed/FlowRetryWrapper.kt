package unnamed

import kotlin.coroutines.coroutineContext

/**
 * Runs [block] after [channel] has finished: with the failure cause if it failed
 * (the failure is then rethrown), otherwise with null on a collector bound to the current context.
 */
class FlowRetryWrapper(
    val channel: Channel2,
    val block: suspend (FlowCollector2, Throwable?) -> Unit,
) : StreamSource {
    override suspend fun collect(collector: FlowCollector2) {
        try {
            channel.dispatchRequest(collector)
        } catch (cause: Throwable) {
            // [block] sees the cause first, then the original failure reaches the caller.
            handleFailure(ErrorCollector(cause), block, cause)
            throw cause
        }

        val state = CountingState(collector, coroutineContext)
        try {
            block.invoke(state, null)
        } finally {
            // In finally, so this happens even when [block] throws.
            state.releaseIntercepted()
        }
    }
}
