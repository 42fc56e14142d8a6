/*
 * Marks the holder as PtpIp, connects through its executorProvider cast to CameraController2, then
 * stores options and a ptp-ip host:port string, or null for a blank host.
 */
package unnamed

import javax.net.SocketFactory

internal suspend fun PtpIpConnectSuspend(
  holder: CameraPropertyController,
  host: String,
  port: Int,
  friendlyName: String?,
  options: CameraType,
  secure: Boolean,
  socketFactory: SocketFactory?,
) {
  holder.ioDispatcherProvider = CameraProtocol.PtpIp
  val controller = holder.executorProvider as CameraController2
  controller.connect(host, port, friendlyName, options, secure, socketFactory)
  holder.uiDispatcherProvider = options
  holder.cacheProvider =
    if (!host.isBlank()) {
      "ptp-ip://$host:$port"
    } else {
      null
    }
}
