package unnamed

import kotlinx.coroutines.CoroutineScope

/** The manager's discovery job: watches the routes and browses for cameras until cancelled. */
internal class DiscoveryTask(
    private val manager: CameraConnectionManager,
    private val permitted: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.routeDiscoveryCoroutine(permitted)
    }
}
