package unnamed

import android.net.Network
import java.net.DatagramSocket

/**
 * Prepares the DNS-SD fallback's multicast socket before it binds: with a selected network, the
 * socket is bound to that network, so queries and answers use its route rather than whichever
 * network is active by default. Without one the socket stays unbound to any network.
 */
class DnsSdIpv4SocketConfigurer(private val network: Network?) : SocketConfigurer {
    override fun invoke(socket: Any?): Any? {
        if (network != null && socket is DatagramSocket) network.bindSocket(socket)
        return Unit
    }
}
