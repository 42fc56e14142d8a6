package unnamed

import kotlinx.coroutines.CoroutineScope

internal class DataLoadCoroutine(
    val caseIndex: Int,
    val key: String,
    val host: ContextHolder,
    val holder: ConnectionHolder,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Awaits the first value of the query selected by [caseIndex] for [key] and stores it in [holder].
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val address = DeviceAddress(key)
        val context = host.context
        val data = ContextUtils.of(context).connection.data
        // Index 1 uses a transport request, and 0 and 2 query with 0 and 1. Any other index,
        // negative included, queries with 2.
        val result = when (caseIndex) {
            0 -> CameraProtocolUtils.runSuspending(DeviceQuery(data, address, 0))
            1 -> CameraProtocolUtils.runSuspending(TransportRequest(data, address, host, 0x13, false))
            2 -> CameraProtocolUtils.runSuspending(DeviceQuery(data, address, 1))
            else -> CameraProtocolUtils.runSuspending(DeviceQuery(data, address, 2))
        }
        // Assigned only after the query returns, so a thrown failure leaves holder unchanged.
        holder.value = result
    }
}
