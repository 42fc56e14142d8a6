package unnamed

import android.net.Network
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

/**
 * Connects automatically to a saved camera that discovery finds reachable: the quick connection
 * first, then the other saved connections, waiting between the manager's retry delays while
 * discovery fills in.
 */
internal class AutoConnectTask(
    private val manager: CameraConnectionManager,
    private val reason: String,
    private val network: Network?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (wait in CameraConnectionManager.RETRY_DELAYS_MS) {
            delay(wait)
            val state = manager.currentState
            if (state.phase == ConnectionPhase.Connected || CameraConnectionManager.isBusy(state.phase) ||
                manager.transport.currentState().phase == ConnectionState3.Connected
            ) return
            val saved = manager.recentStore.loadSavedConnections()
            val ordered = saved.filter { it.connectionId == state.quickConnectionId } + saved.filter { it.connectionId != state.quickConnectionId }
            for (connection in ordered) {
                val endpoint = manager.findReachableEndpoint(connection) ?: continue
                manager.logger("Automatic connect ($reason) to ${endpoint.title}" + (network?.let { " on network $it" } ?: ""))
                manager.connectLock.withLock {
                    manager.connectEndpoint(endpoint, null, false)
                }
                return
            }
        }
    }
}
