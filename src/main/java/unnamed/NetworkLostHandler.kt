/*
 * Handles the loss of a Network. Under connectLock, and only if the lost network is the active
 * one, it disconnects the transport, clears the active network and publishes a Failed, Limited
 * snapshot with lost-connection message keys. In every case it then schedules an automatic
 * connect.
 */
package unnamed

import android.net.Network
import kotlinx.coroutines.CoroutineScope

internal class NetworkLostHandler(
    private val owner: CameraConnectionManager,
    private val network: Network,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = owner
        val lock = manager.connectLock
        lock.lock()
        try {
            // The loss of any other network leaves the connection state unchanged.
            if (network == manager.activeNetwork) {
                manager.transport.disconnect()
                manager.activeNetwork = null
                val store = manager.stateStore
                store.value = ConnectionSnapshot.copy(
                    manager.currentState, null, null, ConnectionPhase.Failed, false,
                    null, null, ConnectionQuality2.Limited, null, null, null, null, null,
                    null, null, "connection.lost", "network.lost",
                    "connection.waiting_for_network", 32691
                )
            }
        } finally { lock.unlock(null) }
        // This runs outside connectLock and also when the lost network was not the active one.
        owner.scheduleAutomaticConnect(null, "Active Wi-Fi route was lost")
    }
}
