package unnamed

import java.net.DatagramSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Announces a camera group on the network: while started it sends the group heartbeat once a
 * second from a broadcast-enabled UDP socket.
 */
class NkDevice(private val groupName: String, private val displayName: String, private val logger: Logger2) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var heartbeat: Job? = null
    private var socket: DatagramSocket? = null

    @Synchronized
    fun start() {
        if (heartbeat?.isActive == true) return
        val udp = DatagramSocket().apply { broadcast = true }
        socket = udp
        heartbeat = scope.launch {
            StringsForCameraTransport.heartbeatLoop(this, Triple(groupName, displayName, { message: String -> logger(message) }), udp)
        }
    }

    @Synchronized
    fun stop() {
        heartbeat?.cancel()
        heartbeat = null
        socket?.close()
        socket = null
    }
}
