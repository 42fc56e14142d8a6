/*
 * Declares the host's connection control as asynchronous calls, each answering with a Kotlin
 * Result whose Unit value only marks success, except the snapshot query.
 */
package unnamed

/**
 * The connection calls of the Dart side; CameraConnectionPigeonSetup registers them. Each reports
 * its outcome through the callback only.
 */
interface CameraConnectionHostApi {
    fun getConnectionSnapshot(callback: (Result<PlatformConnectionSnapshot>) -> Unit)

    fun setPreferredConnectionMethod(method: ConnectionMethod, callback: (Result<Unit>) -> Unit)

    fun setPreferredConnectionChannel(channel: ConnectionChannel, callback: (Result<Unit>) -> Unit)

    fun setAutomaticPairingEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit)

    fun startConnectionDiscovery(callback: (Result<Unit>) -> Unit)

    fun stopConnectionDiscovery(callback: (Result<Unit>) -> Unit)

    fun connectConnectionEndpoint(endpointId: String, callback: (Result<Unit>) -> Unit)

    /**
     * port is a Long here, while CameraConnectionTransport.openPtpIpSession takes an Int.
     */
    fun connectManualConnection(method: ConnectionMethod, host: String, port: Long, callback: (Result<Unit>) -> Unit)

    fun submitConnectionPairingCode(code: String, callback: (Result<Unit>) -> Unit)

    fun quickConnect(savedConnectionId: String, callback: (Result<Unit>) -> Unit)

    fun forgetSavedConnection(savedConnectionId: String, callback: (Result<Unit>) -> Unit)
}

/**
 * ConsoleConnectionApi is the same interface under another name; implementing either is
 * implementing both.
 */
typealias ConsoleConnectionApi = CameraConnectionHostApi
