package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The engine's state refresh, launched on its scope: kind 0 after the controller signalled a
 * change (one refresh request on the engine's queue), kind 1 after a special shooting mode ended
 * (every descriptor read again and the state republished).
 */
internal class DelayedBlock(
    private val engine: CameraEngine,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) engine.refreshRequests.send(Unit) else engine.syncDescriptors(true)
    }
}
