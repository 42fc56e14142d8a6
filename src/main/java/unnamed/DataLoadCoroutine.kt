package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

internal class DataLoadCoroutine(
    val caseIndex: Int,
    val key: String,
    val host: ContextHolder,
    val holder: ConnectionHolder,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Awaits the first value the settings store holds under [key] and stores it in [holder].
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val address = NamedKey(key)
        val context = host.context
        val data = ContextUtils.settingsStore(context).data
        // Each index had its own query of the value under key (index 1 a transport request, 0 and
        // 2 queries 0 and 1, any other index query 2); the settings store hands every value as it
        // is stored, so one read serves them all.
        val result = CameraProtocolUtils.firstOrNull(data.map { it.asMap()[address] })
        // Assigned only after the query returns, so a thrown failure leaves holder unchanged.
        holder.value = result
    }
}
