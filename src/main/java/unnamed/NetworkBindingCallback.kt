package unnamed

import android.net.Network

/**
 * Hears the route a bound camera socket is created on. Kind 1: the manager takes that network as
 * its active one.
 */
internal class NetworkBindingCallback(
    val kind: Int,
    private val manager: CameraConnectionManager,
) : SocketConfigurer {
    override fun invoke(route: Any?): Any? {
        if (kind == 1) manager.activeNetwork = route as? Network
        return Unit
    }
}
