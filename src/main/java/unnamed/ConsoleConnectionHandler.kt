/*
 * Connects a Flutter-side connection API to a CameraConnectionManager that runs discovery, pairing
 * and connections. Most commands are launched on a main-thread coroutine scope and answer their
 * callback with success or an ErrorInfo built from the thrown exception. The init block subscribes
 * to the coordinator's state flow and pushes every snapshot to Flutter, so a command that changes
 * state reaches the UI through that stream rather than through its own callback. Private extension
 * functions convert engine records and enums to platform types and back. close is the teardown
 * counterpart of init: it stops this handler's scope, then shuts down the coordinator, its network
 * binder and its registered system callbacks.
 */
package unnamed

import android.os.Build
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ConsoleConnectionHandler(
    internal val coordinator: CameraConnectionManager,
    messenger: BinaryMessenger2
) : ConsoleConnectionApi {
    /**
     * SupervisorJob keeps one failed command from cancelling the other coroutines in this scope.
     * Main.immediate runs the work without a redispatch when the caller is already on the main
     * thread, so command callbacks and snapshot pushes run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    internal val flutterApi = CameraConnectionFlutterApi(messenger)

    init {
        // Start the coordinator if nobody else has started it yet.
        if (!coordinator.started) {
            coordinator.startMonitoring()
            coordinator.scope.launch {
                // The starter runs inside the coordinator's own scope, so cancelling that scope in
                // close also stops it.
                EngineStarter(coordinator, null, 0)(this)
            }
        }
        scope.launch {
            // collectLatest cancels the previous block if a new snapshot arrives before the
            // previous one finishes. A failure to publish is passed to publishSnapshot and is only
            // logged, so collection continues.
            coordinator.state.collectLatest { snapshot ->
                flutterApi.connectionSnapshotChanged(snapshot.toPlatform(), ::publishSnapshot)
            }
        }
    }

    override fun startConnectionDiscovery(callback: (Result<Unit>) -> Unit) {
        launchCommand(callback) { coordinator.startDiscovery(false) }
    }

    override fun stopConnectionDiscovery(callback: (Result<Unit>) -> Unit) {
        launchCommand(callback) { coordinator.stopDiscovery() }
    }

    override fun setAutomaticPairingEnabled(
        enabled: Boolean, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) {
            // The flag is written straight onto the coordinator, and the log line records the new
            // value.
            coordinator.autoConfirmPairingCode = enabled
            coordinator.logger.invoke("Automatic network pairing ${if (enabled) "enabled" else "disabled"}")
        }
    }

    override fun setPreferredConnectionChannel(
        channel: ConnectionChannel, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) { coordinator.switchChannel(channel.toEngine()) }
    }

    override fun setPreferredConnectionMethod(
        method: ConnectionMethod, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) { coordinator.switchMethod(method.toEngine()) }
    }

    override fun quickConnect(
        savedConnectionId: String, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) { coordinator.connectSaved(savedConnectionId) }
    }

    override fun forgetSavedConnection(
        savedConnectionId: String, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) {
            val recent = coordinator.recentStore
            val preferences = recent.prefs
            // The casts assume the store returns SavedConnection entries; any other element type
            // fails at iteration and is reported through the callback.
            val connections = recent.loadSavedConnections() as List<SavedConnection>
            val previous = connections.firstOrNull { it.connectionId == savedConnectionId }
            // Every entry with this id is dropped. For an unknown id the list is rewritten
            // unchanged, but the quick-connect check below still runs.
            recent.saveConnections(connections.filter { it.connectionId != savedConnectionId })
            // The quick-connect pointer is cleared only when it points at the connection being
            // forgotten.
            if (preferences.getString("quick_connection_id", null) == savedConnectionId) {
                preferences.edit().remove("quick_connection_id").apply()
            }
            // When the id was not found, no pairing is removed and no state change is published.
            if (previous != null) {
                val host = previous.lastKnownHost
                if (host != null) {
                    val pairingStore = coordinator.pairingStore
                    // Fall back to the default port when none was saved.
                    val key = ConnectionStore.pairingKey(previous.lastKnownPort ?: 15740, host)
                    // The loaded pairings are changed in place and written back under the
                    // "pairings" preference as their toString form.
                    val pairings = pairingStore.loadPairings()
                    pairings.remove(key)
                    pairingStore.prefs.edit().putString("pairings", pairings.toString()).apply()
                }
                val current = coordinator.currentState
                // The list is reloaded after saving so the published state matches what is now
                // persisted.
                val saved = recent.loadSavedConnections() as List<SavedConnection>
                val quick = preferences.getString("quick_connection_id", null)
                // Writing stateStore directly emits a new state, which the collector in init
                // forwards to Flutter.
                coordinator.stateStore.value =
                    current.copy(
                        statusCode = "connection.saved_forgotten",
                        savedConnections = saved,
                        quickConnectionId = quick,
                        endpoints = (coordinator.currentState.endpoints as List<AndroidConnectionEndpoint>).map { endpoint ->
                            if (endpoint.endpointId == previous.connectionId ||
                                EndpointMatcher.matches(endpoint, previous)
                            ) {
                                // An endpoint counts as this connection if its id matches or
                                // EndpointMatcher pairs it with the saved record. Only its saved
                                // flag is cleared, and every other endpoint is kept as is.
                                endpoint.copy(isSaved = false)
                            } else {
                                endpoint
                            }
                        }
                    )
            }
        }
    }

    override fun connectConnectionEndpoint(
        endpointId: String, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) { coordinator.connectDiscovered(endpointId) }
    }

    override fun submitConnectionPairingCode(
        code: String, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) { coordinator.pairWithCode(code) }
    }

    override fun connectManualConnection(
        method: ConnectionMethod, host: String, port: Long, callback: (Result<Unit>) -> Unit
    ) {
        launchCommand(callback) {
            // Ports arrive as Long from the platform. For example, 0 or 70000 is rejected here
            // with connection.invalid_endpoint, and a value that passes always fits the toInt
            // below.
            if (port !in 1..65535) {
                throw ConnectionException("connection.invalid_endpoint", "Enter a valid camera host and port")
            }
            coordinator.connectManual(method.toEngine(), host, port.toInt())
        }
    }

    override fun getConnectionSnapshot(callback: (Result<PlatformConnectionSnapshot>) -> Unit) {
        // The snapshot is answered synchronously from currentState without going through the
        // scope.
        callback(Result.success(coordinator.currentState.toPlatform()))
    }

    private fun publishSnapshot(result: Result<Unit>) {
        // Publish failures are only logged, and a success result is ignored.
        result.exceptionOrNull()?.let { Log.w(TAG, "Unable to publish connection snapshot", it) }
    }

    /**
     * runCatching catches every Throwable from work, including a CancellationException raised if
     * the scope is cancelled mid-command. In that case the callback receives a
     * connection.unexpected failure.
     */
    private fun launchCommand(callback: (Result<Unit>) -> Unit, work: suspend () -> Unit) {
        scope.launch {
            runCatching { work() }.fold(
                onSuccess = { callback(Result.success(Unit)) },
                onFailure = { callback(Result.failure(it.toFlutterError())) }
            )
        }
    }

    /**
     * A ConnectionException keeps its own code and message, and the details field is its cause's
     * class name or null. Any other throwable maps to connection.unexpected, with its message, or
     * toString when the message is null, plus its own class name.
     */
    internal fun Throwable.toFlutterError(): ErrorInfo {
        if (this is ConnectionException) {
            return ErrorInfo(code, message, cause?.javaClass?.simpleName)
        }
        return ErrorInfo(
            "connection.unexpected",
            message ?: toString(),
            javaClass.simpleName
        )
    }

    /**
     * Scalar fields are copied as they are, while enums and lists go through the helpers below.
     * The throughput field is always sent as null.
     */
    private fun ConnectionSnapshot.toPlatform(): PlatformConnectionSnapshot {
        return PlatformConnectionSnapshot(
            preferredMethod = preferredMethod.toPlatform(),
            preferredChannel = preferredChannel.toPlatform(),
            phase = phase.toPlatform(),
            isScanning = isScanning,
            endpoints = (endpoints as List<AndroidConnectionEndpoint>).map { it.toPlatform() },
            savedConnections = (savedConnections as List<SavedConnection>).map { it.toPlatform() },
            quality = quality.toPlatform(),
            activeMethod = activeMethod?.toPlatform(),
            activeChannel = activeChannel?.toPlatform(),
            activeEndpointId = activeEndpointId,
            quickConnectionId = quickConnectionId,
            pendingPairingEndpointId = pendingPairingEndpointId,
            cameraProvidedPairingCode = cameraProvidedPairingCode,
            linkLatencyMillis = linkLatencyMillis,
            linkThroughputBytesPerSecond = null,
            statusCode = statusCode,
            errorCode = errorCode,
            recoveryActionCode = recoveryActionCode
        )
    }

    /**
     * port is widened to Long for the platform side, and null stays null.
     */
    private fun AndroidConnectionEndpoint.toPlatform(): PlatformConnectionEndpoint {
        return PlatformConnectionEndpoint(
            id = endpointId,
            title = title,
            subtitle = subtitle,
            method = method.toPlatform(),
            state = state.toPlatform(),
            isConnectable = connectable,
            isSaved = saved,
            availableChannels = channels.map { it.toPlatform() },
            host = host,
            port = port?.toLong(),
            serviceName = serviceName,
            serviceType = serviceType,
            serviceDomain = serviceDomain,
            noteCode = note
        )
    }

    /**
     * lastKnownPort is widened the same way; no default port is applied here.
     */
    private fun SavedConnection.toPlatform(): PlatformSavedConnection {
        return PlatformSavedConnection(
            id = connectionId,
            title = title,
            detail = detail,
            method = method.toPlatform(),
            lastChannel = lastChannel.toPlatform(),
            savedAtEpochMillis = savedAtEpochMillis,
            lastKnownHost = lastKnownHost,
            lastKnownPort = lastKnownPort?.toLong()
        )
    }

    /**
     * Each when is exhaustive with no else branch, so a new engine value stops compilation until
     * it is mapped.
     */
    private fun ConnectionType.toPlatform(): ConnectionMethod {
        return when (this) {
            ConnectionType.Usb -> ConnectionMethod.USB
            ConnectionType.LocalNetwork -> ConnectionMethod.LOCAL_NETWORK
            ConnectionType.PhoneHotspot -> ConnectionMethod.PHONE_HOTSPOT
            ConnectionType.CameraAccessPoint -> ConnectionMethod.CAMERA_ACCESS_POINT
        }
    }

    private fun ConnectionOptions.toPlatform(): ConnectionChannel {
        return when (this) {
            ConnectionOptions.SmartDevice -> ConnectionChannel.SMART_DEVICE
            ConnectionOptions.Computer -> ConnectionChannel.COMPUTER
        }
    }

    private fun ConnectionPhase.toPlatform(): ConnectionState2 {
        return when (this) {
            ConnectionPhase.Idle -> ConnectionState2.IDLE
            ConnectionPhase.Scanning -> ConnectionState2.SCANNING
            ConnectionPhase.AwaitingPermission -> ConnectionState2.AWAITING_PERMISSION
            ConnectionPhase.Probing -> ConnectionState2.PROBING
            ConnectionPhase.Pairing -> ConnectionState2.PAIRING
            ConnectionPhase.Connecting -> ConnectionState2.CONNECTING
            ConnectionPhase.Connected -> ConnectionState2.CONNECTED
            ConnectionPhase.Disconnecting -> ConnectionState2.DISCONNECTING
            ConnectionPhase.Failed -> ConnectionState2.FAILED
            ConnectionPhase.Unavailable -> ConnectionState2.UNAVAILABLE
        }
    }

    private fun EndpointStatus.toPlatform(): ProbeState {
        return when (this) {
            EndpointStatus.Discovered -> ProbeState.DISCOVERED
            EndpointStatus.Probing -> ProbeState.PROBING
            EndpointStatus.Reachable -> ProbeState.REACHABLE
            EndpointStatus.Unreachable -> ProbeState.UNREACHABLE
            EndpointStatus.Lost -> ProbeState.LOST
        }
    }

    private fun ConnectionQuality2.toPlatform(): ConnectionQuality {
        return when (this) {
            ConnectionQuality2.Unknown -> ConnectionQuality.UNKNOWN
            ConnectionQuality2.Good -> ConnectionQuality.GOOD
            ConnectionQuality2.Fair -> ConnectionQuality.FAIR
            ConnectionQuality2.Limited -> ConnectionQuality.LIMITED
        }
    }

    /**
     * This is the inverse of ConnectionType.toPlatform, used when Flutter commands name a method.
     */
    private fun ConnectionMethod.toEngine(): ConnectionType = when (this) {
        ConnectionMethod.USB -> ConnectionType.Usb
        ConnectionMethod.LOCAL_NETWORK -> ConnectionType.LocalNetwork
        ConnectionMethod.PHONE_HOTSPOT -> ConnectionType.PhoneHotspot
        ConnectionMethod.CAMERA_ACCESS_POINT -> ConnectionType.CameraAccessPoint
    }

    /**
     * This is the inverse of ConnectionOptions.toPlatform.
     */
    private fun ConnectionChannel.toEngine(): ConnectionOptions = when (this) {
        ConnectionChannel.SMART_DEVICE -> ConnectionOptions.SmartDevice
        ConnectionChannel.COMPUTER -> ConnectionOptions.Computer
    }

    /**
     * Cancelling this handler's scope first stops further snapshot pushes and pending commands
     * before the coordinator is released.
     */
    fun close() {
        scope.cancel()
        coordinator.cancelAutomaticRetry()
        coordinator.release(true, true)
        val hotspotMonitor = coordinator.networkBinder
        hotspotMonitor.reset(true)
        // The tethering callback is unregistered only on SDK 36 or later and only when one was
        // registered; any exception from unregistering is swallowed.
        if (Build.VERSION.SDK_INT >= 36) {
            val tetheringCallback = hotspotMonitor.tetheringCallback
            if (tetheringCallback != null) {
                runCatching {
                    hotspotMonitor.tetheringManager?.unregisterTetheringEventCallback(tetheringCallback)
                }
            }
        }
        hotspotMonitor.scope.cancel()
        coordinator.scope.cancel()
        // Resetting started lets the next handler's init restart monitoring and the engine.
        coordinator.started = false
        coordinator.usbJob?.cancel()
        coordinator.usbJob = null
        coordinator.cancelWatcher()
        // The flag makes the network callback unregister at most once, and it is cleared even if
        // unregistering throws.
        if (coordinator.wifiCallbackRegistered) {
            runCatching { coordinator.connectivityManager.unregisterNetworkCallback(coordinator.networkCallback) }
            coordinator.wifiCallbackRegistered = false
        }
    }

    /**
     * Log tag for snapshot publishing failures.
     */
    private companion object { const val TAG = "ZConsoleConnection" }
}
