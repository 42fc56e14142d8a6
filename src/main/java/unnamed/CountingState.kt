package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * A collector that hands values to [collector] only from the coroutine that collects: each new
 * emission context must hold the same elements as [collectContext] (the job may be a child of the
 * collecting job through scope coroutines), counted by CountingFunction kind 0.
 */
class CountingState(
    @JvmField val collector: FlowCollector2,
    @JvmField val collectContext: CoroutineContext,
) : FlowCollector2, Serializable {
    private val collectContextSize = collectContext.fold(0) { count, _ -> count + 1 }
    private var lastEmissionContext: CoroutineContext? = null

    override suspend fun emit(value: Any?) {
        val context = currentCoroutineContext()
        context.ensureActive()
        if (lastEmissionContext !== context) {
            @Suppress("UNCHECKED_CAST")
            val matched = context.fold(0, CountingFunction(0, this) as (Int, CoroutineContext.Element) -> Int)
            check(matched == collectContextSize) {
                "Flow invariant is violated:\n\t\tFlow was collected in $collectContext,\n" +
                    "\t\tbut emission happened in $context.\n" +
                    "\t\tPlease refer to 'flow' documentation or use 'flowOn' instead"
            }
            lastEmissionContext = context
        }
        collector.emit(value)
    }

    /** Ends the collection: a later emission checks its context again. */
    fun releaseIntercepted() {
        lastEmissionContext = null
    }
}
