package unnamed

import javax.net.SocketFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * What CameraConnectionManager asks of the camera engine: its link state, the attached USB
 * cameras, and opening or closing a USB or PTP/IP session.
 */
interface CameraConnectionTransport {
    /** The engine state, collected by the manager to follow connects and losses. */
    val stateReader: StateFlow<AndroidCameraEngineSnapshot>

    /** The USB devices-changed signals, as the manager's command handler collects them. */
    val commandReader: Flow<Any>

    fun currentState(): TransportState

    fun listUsbDevices(): List<UsbCameraDevice>

    /** The attached USB devices, as the attach flow looks its device up. */
    fun tags(): List<UsbCameraDevice>

    fun startMonitoring()

    /** Opens a USB camera; false when it has no permission yet. */
    suspend fun connectUsb(deviceName: String, requestPermission: Boolean): Boolean

    suspend fun openPtpIpSession(
        host: String,
        port: Int,
        pairingCode: String?,
        channel: TransportChannel,
        persistentSession: Boolean,
        socketFactory: SocketFactory?,
    )

    suspend fun disconnect()
}
