/*
 * Runs one engine job chosen by kind: kinds 0 to 2 start discovery, kind 3 forwards transport
 * state snapshots to the engine, and any other kind handles transport commands.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class EngineStarter(
    private val engine: CameraConnectionManager,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (this.kind) {
            0,
            1,
            2,
            -> {
                val retryDelays = CameraConnectionManager.RETRY_DELAYS_MS
                // All three discovery kinds start it with the flag set to false.
                this.engine.startDiscovery(false)
            }
            3 -> {
                val stateFlow = this.engine.transport.stateReader
                val consumer = this.engine::handleEngineSnapshot
                // Each snapshot from the state reader is passed to handleEngineSnapshot as it
                // arrives.
                Lists.collect(stateFlow, consumer)
            }
            else -> {
                // Collects commands for as long as the coroutine lives; never returns.
                val reader = this.engine.transport.commandReader
                val handler = EngineCommandHandler(0, this.engine)
                reader.collect(handler)
            }
        }
    }
}
