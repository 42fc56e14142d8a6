/*
 * Owns the connection state for one camera and publishes it as a StateFlow of ConnectionSnapshot
 * values; every change replaces the whole snapshot through copy. The initial snapshot comes from
 * the stored preferences, and the first discovery run starts monitoring once. Discovery is
 * deferred while a USB camera is attached, unless authorization is required or a pending method
 * change points away from USB. connectEndpoint either opens a USB device or binds a socket and
 * runs a PTP/IP handshake, then records success, asks for a pairing code, or sets a failure with a
 * recovery code. handleTransportState turns transport updates into the same snapshot and restarts
 * recovery after a dropped link. The two mutexes are always taken in the order connectLock, then
 * discoveryLock, and neither can be re-entered.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale
import javax.net.SocketFactory

/**
 * Android-side camera discovery and connection state authority.
 *
 * Socket work is delegated to the shared transport; this class owns Android permissions,
 * discovery, recovery and lifecycle orchestration.
 */
internal class CameraConnectionManager(
    context: Context,
    val transport: CameraConnectionTransport,
    val logger: FunctionDispatcher,
    val listener: DiscoveryListener,
) {
    /** Device name of the USB camera the transport was last asked to open. */
    var activeUsbDeviceId: String? = null

    /**
     * Gate for USB auto-connect: handleUsbDevicesChanged and watchUsbPermission do nothing while
     * this is false. It is volatile because coroutines on Dispatchers.Default read it.
     */
    @Volatile
    var usbAutoConnectEnabled = false
    /**
     * Set only after registerNetworkCallback succeeds, so the same callback object is never
     * registered twice.
     */
    var wifiCallbackRegistered = false
    /**
     * Lets listener.onDiscoveryRequested fire only on the first permitted discovery start. While
     * permissions are missing, every discovery start calls the listener again.
     */
    var wirelessScanStarted = false

    /**
     * Set by disconnect and by handshakes the camera rejected. It is cleared by
     * cancelAutomaticRetry and recordConnected. While it is true, scheduleAutomaticConnect,
     * waitForUsb and handleUsbDevicesChanged return early, and a dropped link is not treated as
     * lost.
     */
    @Volatile
    var authorizationRequired = false

    /**
     * Set by switchChannel even when the channel is unchanged, and cleared in the finally block of
     * connectEndpoint. While it is set, connectEndpoint and connectSaved use the selected channel
     * instead of the stored one.
     */
    @Volatile
    var channelChangePending = false

    /**
     * Once set with a non-USB method selected, an attached USB camera no longer defers wireless
     * discovery and no longer blocks automatic reconnects.
     */
    @Volatile
    var methodChangePending = false
    /**
     * Makes startMonitoring a one-time step: the transport monitor and the engine starters launch
     * only once.
     */
    var started = false
    /**
     * The running discovery coroutine. release(…, true) cancels it and sets it to null.
     */
    var discoveryJob: Job? = null
    /**
     * The running automatic-connect coroutine. At most one exists, because
     * scheduleAutomaticConnect cancels the old one first.
     */
    var autoConnectJob: Job? = null

    /**
     * The coroutine launched by waitForUsb. While it is active, startDiscovery(false) returns at
     * once and isReconnectBlocked reports true.
     */
    @Volatile
    var usbJob: Job? = null

    /**
     * The USB permission-window coroutine, paired with watcherKey so that a second request for the
     * same device and endpoint keeps the running watcher.
     */
    @Volatile
    var watcherJob: Job? = null
    /**
     * Key of the device the current watcherJob serves. cancelWatcher clears it together with the
     * job.
     */
    var watcherKey: DeviceKey? = null

    /** [System.nanoTime] of the last non-empty USB endpoint list. */
    var lastUsbListTime: Long? = null
    /**
     * The one non-USB method whose cached list mergedEndpoints exposes. release always resets it
     * to null, so until it is set again only USB endpoints show.
     */
    var lastMethod: ConnectionType? = null
    /**
     * The endpoint that last asked for a pairing code. pairWithCode reads it; each new connect,
     * disconnect or successful connect clears it.
     */
    var pendingPairing: AndroidConnectionEndpoint? = null

    /**
     * The network the last wireless socket was bound to. It is cleared on failure, disconnect or a
     * lost link.
     */
    @Volatile
    var activeNetwork: Network? = null

    val appContext: Context = context.applicationContext
    val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * SupervisorJob keeps a failing child coroutine from cancelling its siblings or the scope.
     * Every job below is launched here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ErrorHandlerCallback(this))
    /**
     * Holds saved connections and the preferred_method, preferred_channel and quick_connection_id
     * preferences.
     */
    val recentStore = PairingStore(appContext, 0)
    /**
     * Only migratePairing uses this store; it reads and rewrites the stored pairing UUIDs.
     */
    val pairingStore = PairingStore(appContext, 1)
    /**
     * Serializes connect, disconnect and discovery changes. connectEndpoint and disconnectActive
     * expect their caller to hold it already, because Mutex is not reentrant.
     */
    val connectLock = Mutex()
    /**
     * Always taken inside connectLock, so the lock order cannot invert.
     */
    val discoveryLock = Mutex()
    val stateStore: MutableStateFlow<ConnectionSnapshot>

    /**
     * Builds the first snapshot from preferences. An unknown stored method name falls back to Usb.
     * The channel is the stored name if it is valid, otherwise SmartDevice. With no stored
     * channel, it is Computer when any saved connection exists and SmartDevice otherwise.
     */
    init {
        val preferredMethodName = recentStore.prefs.getString("preferred_method", null)
        val preferredMethod = ConnectionType.values().firstOrNull { it.name == preferredMethodName } ?: ConnectionType.Usb
        val preferredChannelName = recentStore.prefs.getString("preferred_channel", null)
        val preferredChannel = if (preferredChannelName != null) {
            ConnectionOptions.values().firstOrNull { it.name == preferredChannelName } ?: ConnectionOptions.SmartDevice
        } else if (recentStore.loadSavedConnections().isNotEmpty()) {
            ConnectionOptions.Computer
        } else {
            ConnectionOptions.SmartDevice
        }
        val savedConnections = recentStore.loadSavedConnections()
        val quickConnectionId = recentStore.prefs.getString("quick_connection_id", null)
        // Initial snapshot: Idle, not scanning, no endpoints, quality Unknown, no active route or
        // error, status "connection.ready".
        stateStore = MutableStateFlow(
            ConnectionSnapshot(
                preferredMethod,
                preferredChannel,
                ConnectionPhase.Idle,
                false,
                emptyList<AndroidConnectionEndpoint>(),
                savedConnections,
                ConnectionQuality2.Unknown,
                null,
                null,
                null,
                quickConnectionId,
                null,
                null,
                null,
                "connection.ready",
                null,
                null,
            ),
        )
    }

    /**
     * Property initializers run in declaration order, so this runs after init has assigned
     * stateStore.
     */
    val networkBinder = DiscoveryManager(appContext, DiscoveryCallback(this, 0), DiscoveryCallback(this, 1), logger)
    /**
     * Starts with sinceNanos at Long.MIN_VALUE. recordUsbEndpoints restores that value when the
     * USB list is dropped.
     */
    val permissionTracker = UsbPermissionTracker().also { it.sinceNanos = Long.MIN_VALUE }
    /** The USB permission request window: which device key was last asked for, and when. */
    val usbPermissionState = UsbPermissionTracker()
    /**
     * Monitor for listsByMethod and lastUsbListTime. recordUsbEndpoints takes permissionTracker's
     * monitor only inside this one.
     */
    val stateLock = Any()
    /**
     * Insertion order is kept, and mergedEndpoints copies it, so endpoints from earlier-added
     * methods win deduplication.
     */
    val listsByMethod = LinkedHashMap<ConnectionType, List<AndroidConnectionEndpoint>>()

    /** Endpoint ids of USB cameras that were explicitly disconnected. */
    var excludedKeys: Set<String> = emptySet()
    /**
     * The last transport phase handleTransportState saw. It tells a link that dropped apart from
     * one that never came up.
     */
    var connectionState = ConnectionState3.Disconnected

    /**
     * When true, a four-digit code supplied by the camera is sent back automatically once, instead
     * of waiting for pairWithCode.
     */
    @Volatile
    var autoConfirmPairingCode = true
    /**
     * Registered for Wi-Fi transports in startMonitoring.
     */
    val networkCallback = WifiNetworkCallback(this)
    val state: StateFlow<ConnectionSnapshot> = stateStore.asStateFlow()

    val currentState: ConnectionSnapshot
        get() = stateStore.value

    /** True while USB takes priority over wireless automatic connection. */
    val isReconnectBlocked: Boolean
        get() {
            // A running USB wait or an active USB connection always blocks. Otherwise it blocks
            // only when a USB device is listed, no method change away from USB is pending, and
            // authorization is not required. Example: one device listed, nothing pending,
            // authorizationRequired false → true.
            val activeMethod = currentState.activeMethod
            val usbWait = usbJob
            if ((usbWait == null || !usbWait.isActive) && activeMethod != ConnectionType.Usb) {
                val noUsbDevices = transport.listUsbDevices().isEmpty()
                val methodPending = methodChangePending && currentState.selectedMethod != ConnectionType.Usb
                return !noUsbDevices && !methodPending && !authorizationRequired
            }
            return true
        }

    /**
     * The flag is set before the lock, so a request waiting for the lock already steers
     * connectEndpoint toward the selected channel.
     */
    suspend fun switchChannel(channel: ConnectionOptions) {
        channelChangePending = true
        var changed = false
        connectLock.withLock {
            // Same channel: nothing is persisted, and discovery is not restarted.
            if (channel == currentState.selectedChannel) return@withLock
            cancelAutomaticRetry()
            // An active or in-progress connection is torn down before the channel changes, so no
            // session keeps the old channel.
            if (transport.currentState().phase == ConnectionState3.Connected || isBusy(currentState.phase)) {
                disconnectActive()
            }
            recentStore.setPreferredChannel(channel)
            stateStore.value = currentState.copy(
                selectedChannel = channel,
                phase = ConnectionPhase.Idle,
                isScanning = false,
                quality = ConnectionQuality2.Unknown,
                activeMethod = null,
                activeChannel = null,
                activeEndpointId = null,
                statusCode = "connection.channel_changed",
                errorCode = null,
                recoveryActionCode = null,
            )
            // startDiscovery runs after the lock is released because it takes connectLock itself;
            // calling it inside would deadlock.
            changed = true
        }
        if (changed) startDiscovery(false)
    }

    /**
     * Leaving USB first cancels the USB wait, which would otherwise make startDiscovery return
     * without scanning. Unlike switchChannel, this clears the endpoint list.
     */
    suspend fun switchMethod(method: ConnectionType) {
        if (method != ConnectionType.Usb) cancelUsbJob()
        methodChangePending = true
        var changed = false
        connectLock.withLock {
            if (method == currentState.selectedMethod) return@withLock
            cancelAutomaticRetry()
            if (transport.currentState().phase == ConnectionState3.Connected || isBusy(currentState.phase)) {
                disconnectActive()
            }
            recentStore.setPreferredMethod(method)
            stateStore.value = currentState.copy(
                selectedMethod = method,
                phase = ConnectionPhase.Idle,
                isScanning = false,
                endpoints = emptyList(),
                quality = ConnectionQuality2.Unknown,
                activeMethod = null,
                activeChannel = null,
                activeEndpointId = null,
                statusCode = "connection.method_changed",
                errorCode = null,
                recoveryActionCode = null,
            )
            changed = true
        }
        if (changed) startDiscovery(false)
    }

    /**
     * Overwrites discoveryJob without cancelling it. Callers here either call release(…, true)
     * first or check that the old job is inactive.
     */
    fun launchDiscovery(permitted: Boolean) {
        discoveryJob = scope.launch(block = DiscoveryTask(this, permitted, null))
    }

    /**
     * resetFirst=true skips the USB deferral and restarts discovery even while already scanning.
     * With false, a running scan is left alone.
     */
    suspend fun startDiscovery(resetFirst: Boolean) {
        if (currentState.phase == ConnectionPhase.Connected || isBusy(currentState.phase) ||
            transport.currentState().phase == ConnectionState3.Connected
        ) return
        if (!resetFirst) {
            val usbWait = usbJob
            // A USB wait in progress owns the next step, so no wireless discovery starts.
            if (usbWait != null && usbWait.isActive) return
        }
        if (!resetFirst) {
            val noUsbDevices = transport.listUsbDevices().isEmpty()
            val methodPending = methodChangePending && currentState.selectedMethod != ConnectionType.Usb
            // Example: one camera attached, method USB selected, no authorization failure → the
            // USB wait starts and no wireless scan runs.
            if (!noUsbDevices && !methodPending && !authorizationRequired) {
                logger("Attached USB camera detected; deferring wireless discovery")
                waitForUsb()
                return
            }
        }
        connectLock.withLock {
            discoveryLock.withLock {
                startMonitoring()
                // Checked again under both locks, because a connect may have started while this
                // call waited.
                if (currentState.phase == ConnectionPhase.Connected || isBusy(currentState.phase) ||
                    transport.currentState().phase == ConnectionState3.Connected ||
                    !resetFirst && currentState.phase == ConnectionPhase.Scanning && currentState.isScanning
                ) return@withLock
                // Cancels the previous discovery job but keeps the cached endpoint lists, so known
                // USB endpoints stay visible.
                release(false, true)
                val permitted = hasPermissions()
                val snapshot = currentState
                // Without permissions, the phase is AwaitingPermission with a recovery code, but
                // isScanning stays true and discovery still launches with permitted=false.
                stateStore.value = snapshot.copy(
                    phase = if (!permitted) ConnectionPhase.AwaitingPermission else ConnectionPhase.Scanning,
                    isScanning = true,
                    endpoints = mergedEndpoints(),
                    quality = ConnectionQuality2.Unknown,
                    activeMethod = null,
                    activeChannel = null,
                    activeEndpointId = null,
                    statusCode = if (permitted) "connection.scanning_all_routes" else "network.local_permission_required",
                    errorCode = if (permitted) null else "network.local_permission_required",
                    recoveryActionCode = if (permitted) null else "connection.grant_local_network_permission",
                )
                launchDiscovery(permitted)
                // Automatic connect is scheduled only with permissions, and only when none is
                // already running.
                if (permitted) {
                    val autoConnect = autoConnectJob
                    if (autoConnect == null || !autoConnect.isActive) {
                        scheduleAutomaticConnect(null, "Automatic discovery started")
                    }
                }
                // Without permissions the listener is called on every start, so the permission
                // request can be shown again.
                if (permitted && wirelessScanStarted) return@withLock
                wirelessScanStarted = true
                listener.onDiscoveryRequested()
            }
        }
    }

    /**
     * Runs once, from the first startDiscovery. The engine starters are launched once, even if
     * Wi-Fi registration fails.
     */
    fun startMonitoring() {
        if (started) return
        started = true
        transport.startMonitoring()
        if (!wifiCallbackRegistered) {
            // registerNetworkCallback can throw, for example when the app lacks network-state
            // permission. The failure is logged and discovery goes on without Wi-Fi callbacks.
            runCatching {
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                    networkCallback,
                )
            }.onSuccess {
                wifiCallbackRegistered = true
            }.onFailure {
                logger("Wi-Fi network callback unavailable: ${it.message}")
            }
        }
        scope.launch(block = EngineStarter(this, null, 3))
        scope.launch(block = EngineStarter(this, null, 4))
    }

    /**
     * Puts the snapshot into a USB waiting state and starts discovery without network permissions.
     * An already connected transport leaves everything unchanged.
     */
    suspend fun startUsbMonitoring() {
        connectLock.withLock {
            discoveryLock.withLock {
                if (transport.currentState().phase != ConnectionState3.Connected) {
                    release(false, true)
                    val snapshot = currentState
                    stateStore.value = snapshot.copy(
                        phase = ConnectionPhase.Scanning,
                        isScanning = true,
                        endpoints = mergedEndpoints(),
                        quality = ConnectionQuality2.Unknown,
                        activeMethod = ConnectionType.Usb,
                        activeChannel = ConnectionOptions.SmartDevice,
                        statusCode = "usb.waiting_for_camera",
                        errorCode = null,
                        recoveryActionCode = null,
                    )
                    launchDiscovery(false)
                }
            }
        }
    }

    /**
     * Cancels discovery. The phase returns to Idle only from Scanning or AwaitingPermission, so
     * Connected, Failed or in-progress states are kept.
     */
    suspend fun stopDiscovery() {
        connectLock.withLock {
            discoveryLock.withLock {
                release(false, true)
                if (currentState.phase == ConnectionPhase.Scanning || currentState.phase == ConnectionPhase.AwaitingPermission) {
                    stateStore.value = currentState.copy(
                        phase = ConnectionPhase.Idle,
                        isScanning = false,
                        statusCode = "connection.discovery_stopped",
                    )
                }
            }
        }
    }

    /**
     * lastMethod is reset on every call. Cached lists and the USB timestamp are cleared only when
     * clearCache is true, under stateLock so mergedEndpoints never sees a half-cleared map.
     */
    fun release(clearCache: Boolean, cancelDiscovery: Boolean) {
        if (cancelDiscovery) {
            discoveryJob?.cancel()
            discoveryJob = null
        }
        networkBinder.reset(clearCache)
        lastMethod = null
        if (clearCache) {
            synchronized(stateLock) {
                listsByMethod.clear()
                lastUsbListTime = null
            }
        }
    }

    /**
     * Non-digits are stripped before the length check: "12-34" becomes "1234" and is accepted,
     * while "123" is rejected. allowAutomaticPairing is false, so a further code request ends in
     * the manual Pairing state.
     */
    suspend fun pairWithCode(code: String) {
        cancelAutomaticRetry()
        val digits = code.filter { it.isDigit() }
        if (digits.length != 4) {
            throw ConnectionException("connection.invalid_pairing_code", "Enter the four-digit code shown by the camera", null)
        }
        val endpoint = pendingPairing
            ?: throw ConnectionException("connection.pairing_not_pending", "No camera is waiting for a pairing code", null)
        connectLock.withLock {
            connectEndpoint(endpoint, digits, false)
        }
    }

    /**
     * Stores the USB list and its timestamp, or handles an empty list, all under stateLock.
     */
    fun recordUsbEndpoints(endpoints: List<AndroidConnectionEndpoint>) {
        val now = System.nanoTime()
        synchronized(stateLock) {
            if (endpoints.isEmpty()) {
                // A briefly empty USB list is ignored so a re-enumerating camera keeps its entry.
                val elapsed = lastUsbListTime?.let { (now - it) / 1_000_000L }
                // Example: the last non-empty list came 3000 ms ago → ignored. After 9000 ms, or
                // with no earlier list, the USB entry is removed and the permission tracker is
                // reset.
                if (elapsed != null && elapsed < 8000L) return
                listsByMethod.remove(ConnectionType.Usb)
                lastUsbListTime = null
                val tracker = permissionTracker
                synchronized(tracker) {
                    tracker.deviceId = null
                    tracker.sinceNanos = Long.MIN_VALUE
                    tracker.denied = false
                }
                return
            }
            listsByMethod[ConnectionType.Usb] = endpoints
            lastUsbListTime = now
        }
    }

    /**
     * Clearing authorizationRequired lets scheduleAutomaticConnect run again after a
     * user-initiated connect.
     */
    fun cancelAutomaticRetry() {
        authorizationRequired = false
        autoConnectJob?.cancel()
        autoConnectJob = null
    }

    /** Waits up to 4.5 s for the USB camera with the given endpoint id to be listed. */
    suspend fun awaitUsbDevice(endpointId: String): UsbCameraDevice? {
        // The list is checked before the first delay, so an attached device returns at once.
        // Otherwise it polls every 50 ms until 4500 ms pass.
        val startedAt = System.nanoTime()
        do {
            val device = transport.listUsbDevices().firstOrNull { EndpointMatcher.usbEndpointId(it) == endpointId }
            if (device != null) return device
            delay(50L)
        } while ((System.nanoTime() - startedAt) / 1_000_000L < 4500L)
        return null
    }

    fun cancelWatcher() {
        watcherJob?.cancel()
        watcherJob = null
        watcherKey = null
    }

    fun cancelUsbJob() {
        usbJob?.cancel()
        usbJob = null
    }

    /**
     * Looks up the endpoint in the current list first, then rebuilds it from a saved connection
     * with the same id. A matching saved connection also supplies the preferred channel.
     */
    suspend fun connectDiscovered(endpointId: String) {
        val endpoint = currentState.endpoints.firstOrNull { it.endpointId == endpointId }
            ?: recentStore.loadSavedConnections().firstOrNull { it.connectionId == endpointId }?.let { savedEndpoint(it) }
            ?: throw ConnectionException("connection.endpoint_missing", "The discovered camera is no longer available", null)
        cancelAutomaticRetry()
        val savedChannel = recentStore.loadSavedConnections().firstOrNull { EndpointMatcher.matches(endpoint, it) }?.channel
        connectLock.withLock {
            connectEndpoint(endpoint, null, true, savedChannel)
        }
    }

    /**
     * Must be called with connectLock held. It dedupes repeated requests, picks a channel,
     * publishes Connecting and opens either a USB device or a PTP/IP session, then records the
     * outcome in the snapshot.
     */
    suspend fun connectEndpoint(
        endpoint: AndroidConnectionEndpoint,
        pairingCode: String?,
        allowAutomaticPairing: Boolean,
        preferredChannel: ConnectionOptions? = null,
        stopDiscovery: Boolean = true,
        requestPermission: Boolean = true,
    ) {
        if (endpoint.method != ConnectionType.Usb) cancelUsbJob()
        // The detached-device exception is thrown before the try below, so the snapshot is not set
        // to Failed and channelChangePending stays as it was.
        val usbDevice = if (endpoint.method == ConnectionType.Usb) {
            awaitUsbDevice(endpoint.endpointId)
                ?: throw ConnectionException("usb.device_detached", "The selected USB camera was detached")
        } else {
            null
        }
        val activeEndpointId = currentState.activeEndpointId
        val activeEndpoint = if (activeEndpointId != null) {
            currentState.endpoints.firstOrNull { it.endpointId == activeEndpointId }
        } else {
            null
        }
        val sameEndpoint = currentState.activeEndpointId == endpoint.endpointId ||
            (activeEndpoint != null && EndpointMatcher.sameCamera(activeEndpoint, endpoint))
        // Wireless endpoints always count as the same device. USB counts only when the device name
        // equals the one already opened.
        val sameDevice = usbDevice == null || activeUsbDeviceId == usbDevice.deviceName
        if (sameDevice) {
            val phase = currentState.phase
            val transportPhase = transport.currentState().phase
            // Phases are matched by their declaration position in ConnectionPhase.
            val duplicate = sameEndpoint && when (phase.ordinal) {
                2, 3, 5 -> transportPhase != ConnectionState3.Failed
                4 -> pairingCode == null
                6 -> transportPhase == ConnectionState3.Connected
                else -> false
            }
            if (duplicate) {
                logger("Ignoring a duplicate connection request for ${endpoint.title}")
                return
            }
        }
        // Only one camera is connected at a time, so a connected transport is torn down before the
        // new one opens.
        if (transport.currentState().phase == ConnectionState3.Connected) {
            logger("Switching from the active camera to ${endpoint.title}")
            disconnectActive()
        }
        val channels = DeviceClassifier.resolveDevices(endpoint.method, endpoint.serviceName ?: endpoint.title)
        // Priority: USB always uses SmartDevice, then the caller's preferred channel, then the
        // selected channel, then the first resolved one. Example: preferred Computer that is among
        // the resolved channels → Computer.
        var channel: ConnectionOptions = when {
            endpoint.method == ConnectionType.Usb -> ConnectionOptions.SmartDevice
            preferredChannel != null && channels.contains(preferredChannel) -> preferredChannel
            channelChangePending && channels.contains(currentState.selectedChannel) -> currentState.selectedChannel
            channels.contains(currentState.selectedChannel) -> currentState.selectedChannel
            else -> channels.first()
        }
        logger("Connecting ${endpoint.method} endpoint via $channel")
        // lastMethod is cleared. Discovery is cancelled only when stopDiscovery is true; the USB
        // auto-connect path passes true.
        release(false, stopDiscovery)
        pendingPairing = null
        // Latency is measured from here, so the USB wait above is excluded, while socket binding
        // and handshake retries are included.
        val startedAt = System.nanoTime()
        val snapshot = currentState
        stateStore.value = snapshot.copy(
            selectedMethod = endpoint.method,
            selectedChannel = channel,
            phase = ConnectionPhase.Connecting,
            isScanning = false,
            activeMethod = endpoint.method,
            activeChannel = channel,
            activeEndpointId = endpoint.endpointId,
            pendingPairingEndpointId = null,
            suggestedPairingCode = null,
            statusCode = "connection.connecting",
            errorCode = null,
            recoveryActionCode = null,
        )
        // The outer finally clears channelChangePending on every exit: early returns, pairing, the
        // recursive call and rethrown failures.
        try {
            try {
                if (endpoint.method == ConnectionType.Usb) {
                    val deviceName = checkNotNull(usbDevice).deviceName
                    activeUsbDeviceId = deviceName
                    // With requestPermission false, a device that cannot be opened sends the
                    // snapshot back to USB scanning instead of failing.
                    val opened = transport.connectUsb(deviceName, requestPermission)
                    if (!opened && !requestPermission) {
                        activeUsbDeviceId = null
                        stateStore.value = currentState.copy(
                            phase = ConnectionPhase.Scanning,
                            isScanning = true,
                            activeMethod = ConnectionType.Usb,
                            activeChannel = ConnectionOptions.SmartDevice,
                            activeEndpointId = endpoint.endpointId,
                            statusCode = "usb.waiting_for_camera",
                            errorCode = null,
                            recoveryActionCode = null,
                        )
                        // Discovery restarts only if no discovery job is running.
                        val discovery = discoveryJob
                        if (discovery == null || !discovery.isActive) launchDiscovery(false)
                        return
                    }
                    // The device opened but the transport is not yet connected. When the transport
                    // reports Connected, handleTransportState moves the snapshot from
                    // AwaitingPermission to Connected; recordConnected is not called on this path.
                    if (transport.currentState().phase != ConnectionState3.Connected) {
                        stateStore.value = currentState.copy(
                            phase = ConnectionPhase.AwaitingPermission,
                            statusCode = "usb.permission_requested",
                        )
                        return
                    }
                } else {
                    val host = endpoint.host
                        ?: throw ConnectionException(
                            "connection.endpoint_unresolved",
                            "The camera service has not resolved to a network address",
                        )
                    // 15740 is the standard PTP/IP port, used whenever the endpoint has none.
                    val port = endpoint.port ?: 15740
                    // A pairing stored under the camera's old address is copied to the new address
                    // before the handshake.
                    migrateSavedPairing(endpoint)
                    val bound = networkBinder.openSocket(endpoint.endpointId, endpoint.method, host, NetworkBindingCallback(1, this))
                    activeNetwork = bound.network
                    try {
                        // connectPtpIp rethrows authorization rejections without retrying, so the
                        // fallback below is decided on the first rejection.
                        connectPtpIp(host, port, pairingCode, channel, bound.socketFactory)
                    } catch (failure: Throwable) {
                        val alternate = channels.firstOrNull { it != channel }
                        // The other channel is tried only when no code was given, the camera
                        // rejected authorization and another channel exists. Its failure goes to
                        // the handlers below.
                        if (pairingCode != null || !EndpointMatcher.isAuthorizationRejected(failure) || alternate == null) {
                            throw failure
                        }
                        logger("The $channel handshake was rejected; trying $alternate with the same stable identity")
                        val current = currentState
                        channel = alternate
                        stateStore.value = current.copy(
                            selectedChannel = channel,
                            activeChannel = alternate,
                            statusCode = "connection.trying_alternate_camera_menu",
                            errorCode = null,
                            recoveryActionCode = null,
                        )
                        connectPtpIp(host, port, null, channel, bound.socketFactory)
                    }
                }
                // Example: 1200 ms elapsed → quality Good.
                recordConnected(endpoint, (System.nanoTime() - startedAt) / 1_000_000L)
            } catch (request: PairingCodeException) {
                // Only a camera code with exactly four digits is offered. Any other code leaves
                // suggestedPairingCode null.
                val suggestedCode = request.pairingCode?.filter { it.isDigit() }?.takeIf { it.length == 4 }
                if (allowAutomaticPairing && autoConfirmPairingCode && suggestedCode != null) {
                    logger("Camera supplied a pairing code; confirming it inside the pending restricted PTP/IP session")
                    stateStore.value = currentState.copy(
                        phase = ConnectionPhase.Pairing,
                        pendingPairingEndpointId = endpoint.endpointId,
                        suggestedPairingCode = suggestedCode,
                        statusCode = "connection.pairing_automatically",
                    )
                    // The recursive call runs under the connectLock already held and passes
                    // allowAutomaticPairing=false, so the camera's code is confirmed automatically
                    // at most once.
                    connectEndpoint(endpoint, suggestedCode, false)
                    return
                }
                // No automatic pairing: the endpoint waits in Pairing for pairWithCode.
                pendingPairing = endpoint
                stateStore.value = currentState.copy(
                    phase = ConnectionPhase.Pairing,
                    isScanning = false,
                    activeMethod = endpoint.method,
                    activeChannel = channel,
                    activeEndpointId = endpoint.endpointId,
                    pendingPairingEndpointId = endpoint.endpointId,
                    suggestedPairingCode = suggestedCode,
                    statusCode = "connection.pairing_required",
                    errorCode = null,
                    recoveryActionCode = "connection.enter_pairing_code",
                )
            } catch (error: Throwable) {
                // Rethrowing cancellation keeps a cancelled coroutine from being recorded as a
                // failed connection.
                if (error is CancellationException) throw error
                activeNetwork = null
                // Every failure is turned into a ConnectionException; a TransportException keeps
                // its code and its message or code.
                val failure = when (error) {
                    is ConnectionException -> error
                    is TransportException -> ConnectionException(error.code, error.message ?: error.code, error)
                    else -> ConnectionException(
                        "connection.unexpected",
                        error.message ?: "The camera connection could not be completed",
                        error,
                    )
                }
                if (!EndpointMatcher.isAuthorizationRejected(failure)) {
                    val code = failure.code
                    // The substring tests run in order, so a code containing both "pair" and
                    // "network" maps to reset_pairing. Example: "network.connect_failed" →
                    // connection.check_network_and_retry.
                    val recovery = if (code.contains("permission")) {
                        "connection.grant_permission"
                    } else if (code.contains("pair")) {
                        "connection.reset_pairing"
                    } else if (code.contains("wifi") || code.contains("network")) {
                        "connection.check_network_and_retry"
                    } else {
                        "connection.retry_discovery"
                    }
                    stateStore.value = currentState.copy(
                        phase = ConnectionPhase.Failed,
                        isScanning = false,
                        quality = ConnectionQuality2.Limited,
                        statusCode = "connection.failed",
                        errorCode = code,
                        recoveryActionCode = recovery,
                    )
                    throw failure
                }
                // A rejected authorization is not rethrown, so the caller returns normally. The
                // flag then blocks automatic retries until cancelAutomaticRetry or a successful
                // connect.
                authorizationRequired = true
                stateStore.value = currentState.copy(
                    phase = ConnectionPhase.Failed,
                    isScanning = false,
                    quality = ConnectionQuality2.Limited,
                    statusCode = "connection.authorization_required",
                    errorCode = "network.authorization_required",
                    recoveryActionCode = "connection.open_camera_setup",
                )
            }
        } finally {
            channelChangePending = false
        }
    }

    /**
     * Validates and normalizes a typed host, builds a manual endpoint, puts it into the list and
     * connects to it under connectLock. USB is refused because USB cameras come only from attached
     * devices.
     */
    suspend fun connectManual(method: ConnectionType, host: String, port: Int) {
        cancelAutomaticRetry()
        if (method == ConnectionType.Usb) {
            throw ConnectionException("connection.manual_usb_unsupported", "USB cameras are selected from attached devices", null)
        }
        val normalizedHost = host.trim().removePrefix("ptp-ip://").substringBefore('/')
        if (normalizedHost.isBlank() || 1 > port || port >= 65536) {
            throw ConnectionException("connection.invalid_endpoint", "Enter a valid camera host and port", null)
        }
        recentStore.setPreferredMethod(method)
        // Defaults 0xC00: no service name or type; the service domain stays "local.".
        val endpoint = AndroidConnectionEndpoint(
            "manual|$method|${normalizedHost.lowercase(Locale.US)}|$port",
            normalizedHost,
            "Manual host \u00b7 tcp/$port",
            method,
            EndpointStatus.Discovered,
            true,
            false,
            DeviceClassifier.resolveDevices(method, normalizedHost),
            normalizedHost,
            port,
            null,
            null,
            NetworkUtils.buildNetworkKey(null, NetworkUtils.toCidr(24, normalizedHost)),
            "Manually entered PTP/IP endpoint.",
            0xC00,
        )
        val snapshot = currentState
        // The manual endpoint comes first, so it wins deduplication against a reachable endpoint
        // of the same camera.
        val reachable = currentState.endpoints.filter { it.method == method && it.status == EndpointStatus.Reachable }
        val merged = ArrayList<AndroidConnectionEndpoint>()
        for (candidate in listOf(endpoint) + reachable) {
            if (merged.none { EndpointMatcher.sameCamera(it, candidate) }) merged.add(candidate)
        }
        stateStore.value = snapshot.copy(
            selectedMethod = method,
            endpoints = merged.sortedWith(ModeComparator(1)),
        )
        connectLock.withLock {
            connectEndpoint(endpoint, null, true)
        }
    }

    /** Opens the PTP/IP session, retrying after each delay in [RETRY_DELAYS_MS]. */
    suspend fun connectPtpIp(
        host: String,
        port: Int,
        pairingCode: String?,
        channel: ConnectionOptions,
        socketFactory: SocketFactory,
    ) {
        // Attempt i waits RETRY_DELAYS_MS[i] first: 0, 1500 and 5000 ms, so three failures cost at
        // least 6.5 s of waiting.
        val delays = RETRY_DELAYS_MS
        var lastFailure: Throwable? = null
        // The fixed count of three must match the size of RETRY_DELAYS_MS.
        for (attempt in 0 until 3) {
            val wait = delays[attempt]
            if (wait > 0L) delay(wait)
            try {
                val transportChannel = when (channel) {
                    ConnectionOptions.SmartDevice -> TransportChannel.SmartDevice
                    ConnectionOptions.Computer -> TransportChannel.Computer
                }
                val method = currentState.activeMethod ?: currentState.selectedMethod
                // Only a camera access point used with the SmartDevice channel asks for a
                // non-persistent session.
                val persistentSession = !(method == ConnectionType.CameraAccessPoint && channel == ConnectionOptions.SmartDevice)
                transport.openPtpIpSession(host, port, pairingCode, transportChannel, persistentSession, socketFactory)
                return
            } catch (request: PairingCodeException) {
                // A pairing request and a rejected authorization end the retries at once, because
                // repeating the handshake would get the same answer.
                throw request
            } catch (failure: Throwable) {
                if (EndpointMatcher.isAuthorizationRejected(failure)) throw failure
                logger("PTP/IP connect attempt ${attempt + 1}/3 failed: ${failure.message}")
                lastFailure = failure
            }
        }
        // Each failed attempt sets lastFailure, so the fallback exception is used only if the loop
        // body ran no attempt.
        throw lastFailure ?: ConnectionException("network.connect_failed", "Wireless camera connection failed", null)
    }

    /**
     * User-initiated disconnect. Setting authorizationRequired first keeps the restarted discovery
     * from reconnecting automatically, and makes handleTransportState ignore the drop.
     */
    suspend fun disconnect() {
        authorizationRequired = true
        autoConnectJob?.cancel()
        autoConnectJob = null
        cancelUsbJob()
        connectLock.withLock {
            disconnectActive()
        }
        // Called after connectLock is released, because startDiscovery takes the lock itself.
        startDiscovery(false)
    }

    /**
     * Must be called with connectLock held. A USB endpoint disconnected here is added to
     * excludedKeys, which later goes to EndpointMatcher.usbEndpoint.
     */
    suspend fun disconnectActive() {
        val activeEndpointId = currentState.activeEndpointId
        if (currentState.activeMethod == ConnectionType.Usb && activeEndpointId != null) {
            excludedKeys = excludedKeys + activeEndpointId
        }
        release(false, true)
        // Publishing Disconnecting before transport.disconnect makes handleTransportState return
        // early on the transport updates this teardown causes.
        stateStore.value = currentState.copy(
            phase = ConnectionPhase.Disconnecting,
            isScanning = false,
            statusCode = "connection.disconnecting",
            errorCode = null,
        )
        transport.disconnect()
        activeUsbDeviceId = null
        activeNetwork = null
        pendingPairing = null
        stateStore.value = currentState.copy(
            phase = ConnectionPhase.Idle,
            quality = ConnectionQuality2.Unknown,
            activeMethod = null,
            activeChannel = null,
            activeEndpointId = null,
            pendingPairingEndpointId = null,
            suggestedPairingCode = null,
            statusCode = "connection.disconnected",
        )
    }

    /**
     * Saves the connected endpoint at the top of the recent list, updates the stored preferences
     * and publishes Connected with a quality derived from latency.
     */
    fun recordConnected(endpoint: AndroidConnectionEndpoint, latencyMillis: Long) {
        authorizationRequired = false
        val title = transport.currentState().cameraName ?: endpoint.title
        val port = endpoint.port
        val host = endpoint.host
        val serviceName = endpoint.serviceName
        val method = endpoint.method
        val connectionId = if (method == ConnectionType.Usb) {
            endpoint.endpointId
        } else {
            val identity = if (serviceName != null && !serviceName.isBlank()) {
                listOf(
                    "service",
                    serviceName.lowercase(Locale.US),
                    (endpoint.serviceType ?: "").lowercase(Locale.US),
                    (endpoint.serviceDomain ?: "").lowercase(Locale.US),
                ).joinToString("|")
            } else {
                listOf("host", (host ?: "").lowercase(Locale.US), (port ?: 15740).toString()).joinToString("|")
            }
            val builder = StringBuilder("v2|")
            builder.append(
                when (method) {
                    ConnectionType.Usb -> "usb"
                    ConnectionType.CameraAccessPoint -> "camera-ap"
                    else -> "shared-network"
                },
            )
            builder.append('|')
            builder.append(identity)
            val networkScope = endpoint.networkScope
            // The network scope is appended only when present, so the same host on different
            // scoped networks gets different ids.
            if (networkScope != null) {
                builder.append("|network-scope|")
                builder.append(networkScope)
            }
            builder.toString()
        }
        // USB keeps the endpoint subtitle. Wireless labels read "<route> · host:port" with 15740
        // as the default port.
        val label = when (method) {
            ConnectionType.Usb -> endpoint.subtitle
            else -> {
                val route = when (method) {
                    ConnectionType.Usb -> "USB-C"
                    ConnectionType.CameraAccessPoint -> "Camera AP"
                    else -> "Wi-Fi or Phone Hotspot"
                }
                "$route \u00b7 ${host ?: ""}:${port ?: 15740}"
            }
        }
        val saved = SavedConnection(
            connectionId,
            title,
            label,
            endpoint.method,
            currentState.activeChannel ?: currentState.selectedChannel,
            System.currentTimeMillis(),
            endpoint.host,
            endpoint.port,
            endpoint.serviceName,
            endpoint.serviceType,
            endpoint.serviceDomain,
            endpoint.networkScope,
        )
        val store = recentStore
        // An older entry with the same id is dropped, the new one goes first and the list is
        // capped at 30, so the oldest entries fall off.
        val others = store.loadSavedConnections().filter { it.connectionId != connectionId }
        val updated = ArrayList(others)
        updated.add(0, saved)
        store.saveConnections(updated.take(30))
        // apply writes asynchronously; the in-memory preferences already hold the new value for
        // the reads below.
        store.prefs.edit().putString("quick_connection_id", connectionId).apply()
        recentStore.setPreferredMethod(endpoint.method)
        val activeChannel = currentState.activeChannel
        if (activeChannel != null) recentStore.setPreferredChannel(activeChannel)
        pendingPairing = null
        val snapshot = currentState
        // Quality thresholds: under 1500 ms Good, under 5000 ms Fair, otherwise Limited. Example:
        // 2000 ms → Fair.
        stateStore.value = snapshot.copy(
            phase = ConnectionPhase.Connected,
            isScanning = false,
            endpoints = currentState.endpoints.map {
                if (it.endpointId == endpoint.endpointId) it.copy(isSaved = true) else it
            },
            savedConnections = recentStore.loadSavedConnections(),
            quality = if (latencyMillis < 1500L) {
                ConnectionQuality2.Good
            } else if (latencyMillis < 5000L) {
                ConnectionQuality2.Fair
            } else {
                ConnectionQuality2.Limited
            },
            activeMethod = endpoint.method,
            activeChannel = currentState.activeChannel,
            activeEndpointId = endpoint.endpointId,
            quickConnectionId = saved.connectionId,
            pendingPairingEndpointId = null,
            suggestedPairingCode = null,
            linkLatencyMillis = latencyMillis,
            statusCode = "connection.connected",
            errorCode = null,
            recoveryActionCode = null,
        )
    }

    /** Follows the engine's state as the transport state it carries. */
    suspend fun handleEngineSnapshot(snapshot: AndroidCameraEngineSnapshot) {
        handleTransportState(transport.currentState())
    }

    /**
     * Maps one transport update onto the snapshot: a USB denial, a waiting status, a completed
     * connection or a lost link. The previous phase is kept so only a link that was up can count
     * as lost.
     */
    suspend fun handleTransportState(update: TransportState) {
        val previous = connectionState
        connectionState = update.phase
        // The denial is recorded only when the tracker follows the active endpoint, so a denial
        // for another device is ignored.
        if (update.errorCode == "usb.permission_denied") {
            val activeEndpointId = currentState.activeEndpointId
            if (activeEndpointId != null) {
                val tracker = permissionTracker
                synchronized(tracker) {
                    if (tracker.deviceId == activeEndpointId) tracker.denied = true
                }
            }
        }
        // These statuses keep the snapshot in Connecting and clear any pending pairing fields.
        if (update.phase == ConnectionState3.Connecting && WAITING_STATUS_CODES.contains(update.statusCode)) {
            stateStore.value = currentState.copy(
                phase = ConnectionPhase.Connecting,
                isScanning = false,
                pendingPairingEndpointId = null,
                suggestedPairingCode = null,
                statusCode = update.statusCode,
                errorCode = null,
                recoveryActionCode = null,
            )
            return
        }
        // A connected transport ends any USB wait. The snapshot is promoted only if
        // connectEndpoint is not already driving it, because recordConnected sets the final state
        // with the measured latency.
        if (update.phase == ConnectionState3.Connected) {
            cancelUsbJob()
            if (currentState.phase != ConnectionPhase.Connected && currentState.phase != ConnectionPhase.Connecting) {
                val snapshot = currentState
                stateStore.value = snapshot.copy(
                    phase = ConnectionPhase.Connected,
                    isScanning = false,
                    quality = ConnectionQuality2.Good,
                    activeMethod = currentState.activeMethod ?: currentState.selectedMethod,
                    statusCode = "connection.connected",
                    errorCode = null,
                )
            }
            return
        }
        val phase = currentState.phase
        val transportPhase = update.phase
        // Only a link that was up and then dropped counts as lost.
        if (phase == ConnectionPhase.Disconnecting ||
            (transportPhase != ConnectionState3.Failed && transportPhase != ConnectionState3.Disconnected) ||
            (previous != ConnectionState3.Connected && phase != ConnectionPhase.Connected)
        ) return
        // authorizationRequired is set by disconnect, so a drop the user asked for is not reported
        // as connection.lost.
        if (currentState.phase == ConnectionPhase.Disconnecting || authorizationRequired) return
        val activeMethod = currentState.activeMethod
        activeNetwork = null
        if (activeMethod == ConnectionType.Usb) activeUsbDeviceId = null
        stateStore.value = currentState.copy(
            phase = ConnectionPhase.Failed,
            isScanning = false,
            quality = ConnectionQuality2.Limited,
            activeMethod = null,
            activeChannel = null,
            activeEndpointId = null,
            pendingPairingEndpointId = null,
            suggestedPairingCode = null,
            statusCode = "connection.lost",
            errorCode = update.errorCode ?: "connection.lost",
            recoveryActionCode = "connection.retry_saved",
        )
        // A lost USB link waits for the camera to come back rather than scanning wireless routes.
        if (activeMethod == ConnectionType.Usb) {
            waitForUsb()
            return
        }
        // Waits 1.5 s before rediscovery, then schedules an automatic connect that is not tied to
        // a specific network.
        delay(1500L)
        startDiscovery(false)
        scheduleAutomaticConnect(null, "Camera transport disconnected")
    }

    /**
     * Reacts to USB attach and detach. Only the first listed device and its endpoint are
     * considered, and only when auto-connect is enabled, no camera is connected and authorization
     * is not required.
     */
    suspend fun handleUsbDevicesChanged() {
        if (!usbAutoConnectEnabled || transport.currentState().phase == ConnectionState3.Connected || authorizationRequired) return
        val devices = transport.listUsbDevices()
        if (devices.isEmpty()) {
            cancelWatcher()
            // The empty list goes through the 8 s grace period in recordUsbEndpoints, so a brief
            // detach keeps the entry.
            recordUsbEndpoints(emptyList())
            return
        }
        // Starts a fresh USB wait, which cancels any automatic wireless connect, before the
        // results are published.
        waitForUsb()
        val savedConnections = recentStore.loadSavedConnections()
        val endpoints = devices.map { EndpointMatcher.usbEndpoint(it, excludedKeys, savedConnections) }
        recordUsbEndpoints(endpoints)
        publishDiscoveryResults()
        val device = devices.firstOrNull() ?: return
        val endpoint = endpoints.firstOrNull()?.takeIf { it.connectable } ?: return
        // Without permission, a watcher waits for a stable window instead of asking at once.
        if (!device.hasPermission) {
            watchUsbPermission(device, endpoint)
            logger("USB camera ${endpoint.endpointId} is waiting for a stable permission window")
            return
        }
        cancelWatcher()
        permissionTracker.track(endpoint.endpointId)
        logger("Connecting newly attached authorized USB camera ${endpoint.endpointId}")
        connectLock.withLock {
            // requestPermission=false, because permission was already granted above; if the device
            // still cannot open, the snapshot goes back to USB scanning.
            connectEndpoint(endpoint, null, false, stopDiscovery = true, requestPermission = false)
        }
    }

    /**
     * From TIRAMISU on, NEARBY_WIFI_DEVICES is required; before that, ACCESS_FINE_LOCATION. From
     * SDK 37 on, ACCESS_LOCAL_NETWORK is also required, named by string. Every listed permission
     * must be granted.
     */
    fun hasPermissions(): Boolean {
        val permissions = buildList {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.NEARBY_WIFI_DEVICES)
            } else {
                add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (Build.VERSION.SDK_INT >= 37) add("android.permission.ACCESS_LOCAL_NETWORK")
        }
        return permissions.all { appContext.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }

    /** USB endpoints plus those of the method being discovered, deduplicated and sorted. */
    fun mergedEndpoints(): List<AndroidConnectionEndpoint> {
        // Copies the visible lists under stateLock and does the slower saved-connection matching
        // outside it.
        val candidates = ArrayList<AndroidConnectionEndpoint>()
        synchronized(stateLock) {
            val visible = LinkedHashMap<ConnectionType, List<AndroidConnectionEndpoint>>()
            for ((method, endpoints) in listsByMethod) {
                // Lists for other wireless methods stay cached but hidden until their method
                // becomes lastMethod.
                if (method != ConnectionType.Usb && method != lastMethod) continue
                visible[method] = endpoints
            }
            for (endpoints in visible.values) candidates.addAll(endpoints)
        }
        val savedConnections = recentStore.loadSavedConnections()
        val merged = ArrayList<AndroidConnectionEndpoint>()
        for (endpoint in candidates) {
            // The saved flag and channels are recomputed on every call, so they follow later saves
            // and renames.
            val isSaved = savedConnections.any { EndpointMatcher.matches(endpoint, it) }
            val updated = endpoint.copy(
                isSaved = isSaved,
                channels = DeviceClassifier.resolveDevices(endpoint.method, endpoint.serviceName ?: endpoint.title),
            )
            // The first endpoint for a camera wins; later duplicates are dropped before sorting.
            if (merged.none { EndpointMatcher.sameCamera(it, updated) }) merged.add(updated)
        }
        return merged.sortedWith(ChainedComparator(ChainedComparator(EndpointComparator(2), 0), 1))
    }

    /**
     * Uses the first saved connection that matches the endpoint; with no match nothing is
     * migrated.
     */
    fun migrateSavedPairing(endpoint: AndroidConnectionEndpoint) {
        val saved = recentStore.loadSavedConnections().firstOrNull { EndpointMatcher.matches(endpoint, it) } ?: return
        migratePairing(endpoint, saved)
    }

    /** Copies a stored pairing to the endpoint's current address when the camera moved. */
    fun migratePairing(endpoint: AndroidConnectionEndpoint, saved: SavedConnection) {
        val savedHost = saved.lastKnownHost ?: return
        val host = endpoint.host ?: return
        val savedPort = saved.lastKnownPort ?: 15740
        val port = endpoint.port ?: 15740
        if (savedHost == host && savedPort == port) return
        val store = pairingStore
        val pairing = store.loadPairingUuid(savedPort, savedHost) ?: return
        val key = PairingStore.pairingKey(port, host)
        val pairings = store.loadPairings()
        pairings.put(key, pairing.toString())
        // The whole pairing map is rewritten into the "pairings" preference with the added key.
        store.prefs.edit().putString("pairings", pairings.toString()).apply()
    }

    /**
     * Publishes the merged endpoints while scanning, and nothing otherwise. A USB permission wait
     * keeps AwaitingPermission and its status. Otherwise the phase depends on permissions, and the
     * status says whether any endpoint is reachable.
     */
    fun publishDiscoveryResults() {
        if (!currentState.isScanning) return
        val endpoints = mergedEndpoints()
        val awaitingUsbPermission = currentState.phase == ConnectionPhase.AwaitingPermission &&
            currentState.activeMethod == ConnectionType.Usb
        val snapshot = currentState
        val phase = if (!awaitingUsbPermission && hasPermissions()) ConnectionPhase.Scanning else ConnectionPhase.AwaitingPermission
        val statusCode = if (awaitingUsbPermission) {
            "usb.permission_requested"
        } else if (endpoints.any { it.status == EndpointStatus.Reachable }) {
            "connection.results_available"
        } else {
            "connection.scanning_all_routes"
        }
        stateStore.value = snapshot.copy(
            phase = phase,
            endpoints = endpoints,
            statusCode = statusCode,
        )
    }

    /**
     * Connects to a saved camera by id under connectLock, after recording its method and channel
     * as preferred.
     */
    suspend fun connectSaved(connectionId: String) {
        cancelAutomaticRetry()
        val saved = recentStore.loadSavedConnections().firstOrNull { it.connectionId == connectionId }
            ?: throw ConnectionException("connection.saved_missing", "The saved camera connection no longer exists", null)
        // The currently selected method is kept when NetworkUtils.sameType reports it matches the
        // saved one. Otherwise the saved method is used.
        val method = if (NetworkUtils.sameType(currentState.selectedMethod, saved.method)) currentState.selectedMethod else saved.method
        // A pending channel switch overrides the channel stored with the saved connection.
        val channel = if (channelChangePending) currentState.selectedChannel else saved.channel
        recentStore.setPreferredMethod(method)
        recentStore.setPreferredChannel(channel)
        val known = currentState.endpoints.firstOrNull { EndpointMatcher.matches(it, saved) }
        // A live endpoint that matches is preferred over one rebuilt from stored fields; either
        // one is given the chosen method.
        val endpoint = (known ?: savedEndpoint(saved)).copy(method = method)
        migratePairing(endpoint, saved)
        val snapshot = currentState
        // Only endpoints whose method NetworkUtils.sameType reports as matching the chosen method
        // stay listed.
        stateStore.value = snapshot.copy(
            selectedMethod = method,
            selectedChannel = channel,
            endpoints = currentState.endpoints.filter { NetworkUtils.sameType(it.method, method) },
        )
        connectLock.withLock {
            connectEndpoint(endpoint, null, true, channel)
        }
    }

    /** Finds a connectable endpoint for [saved] that is reachable, or visible on an unvalidated camera access point. */
    fun findReachableEndpoint(saved: SavedConnection): AndroidConnectionEndpoint? {
        // Returns the first match in the current list order, so list sorting decides between
        // several endpoints of one camera.
        for (endpoint in currentState.endpoints) {
            val status = endpoint.status
            if (status != EndpointStatus.Reachable) {
                // A non-reachable endpoint qualifies only if it was discovered on a camera access
                // point.
                if (endpoint.method != ConnectionType.CameraAccessPoint || status != EndpointStatus.Discovered) continue
                val binder = networkBinder
                val network = binder.selectNetwork(ConnectionType.CameraAccessPoint) ?: continue
                val capabilities = binder.connectivityManager.getNetworkCapabilities(network)
                // The selected access-point network must be Wi-Fi and not validated; otherwise the
                // endpoint is skipped.
                if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ) continue
            }
            if (!endpoint.connectable || !EndpointMatcher.matches(endpoint, saved)) continue
            return endpoint
        }
        return null
    }

    /**
     * Replaces any running automatic-connect task. Nothing is scheduled while authorization is
     * required or USB blocks reconnects.
     */
    fun scheduleAutomaticConnect(network: Network?, reason: String) {
        if (!authorizationRequired && !isReconnectBlocked) {
            autoConnectJob?.cancel()
            autoConnectJob = scope.launch(block = AutoConnectTask(this, reason, network, null))
        }
    }

    fun watchUsbPermission(device: UsbCameraDevice, endpoint: AndroidConnectionEndpoint) {
        if (!device.hasPermission && usbAutoConnectEnabled) {
            val key = DeviceKey(endpoint.endpointId, device.deviceName)
            val watcher = watcherJob
            // An active watcher for an equal key is kept, so repeated USB change events do not
            // restart the permission window.
            if (watcher == null || !watcher.isActive || watcherKey != key) {
                cancelWatcher()
                watcherKey = key
                watcherJob = scope.launch(block = UsbPermissionWindowTask(this, key, endpoint, null))
            }
        }
    }

    /**
     * Cancels any automatic wireless connect and the previous USB wait, then starts a new one. It
     * does nothing while authorization is required.
     */
    fun waitForUsb() {
        if (authorizationRequired) return
        autoConnectJob?.cancel()
        autoConnectJob = null
        usbJob?.cancel()
        usbJob = scope.launch(block = SuspendLambdaDispatcher(this, null, 5) as suspend CoroutineScope.() -> Unit)
    }

    companion object {
        /**
         * One delay per connect attempt, indexed by attempt number; the first attempt starts at
         * once.
         */
        val RETRY_DELAYS_MS = longArrayOf(0L, 1_500L, 5_000L)

        /**
         * Transport statuses during which the snapshot stays Connecting instead of being judged as
         * connected or lost.
         */
        val WAITING_STATUS_CODES = setOf(
            "network.awaiting_camera_confirmation",
            "network.opening_camera_control_session",
        )

        /**
         * Rebuilds an endpoint from stored fields with status Discovered. The channels are
         * recomputed from the stored service name or title, and the host, port and service fields
         * are copied from the saved connection.
         */
        fun savedEndpoint(saved: SavedConnection): AndroidConnectionEndpoint {
            val method = saved.method
            return AndroidConnectionEndpoint(
                saved.connectionId,
                saved.title,
                saved.subtitle,
                method,
                EndpointStatus.Discovered,
                method == ConnectionType.Usb || saved.lastKnownHost != null,
                true,
                DeviceClassifier.resolveDevices(method, saved.serviceName ?: saved.title),
                saved.lastKnownHost,
                saved.lastKnownPort,
                saved.serviceName,
                saved.serviceType,
                saved.serviceDomain,
                saved.networkScope,
                "Saved camera connection.",
            )
        }

        /**
         * Phases with an operation in progress. startDiscovery refuses to run during them, and a
         * switch of channel or method disconnects first.
         */
        fun isBusy(phase: ConnectionPhase): Boolean =
            phase == ConnectionPhase.Pairing ||
                phase == ConnectionPhase.Connecting ||
                phase == ConnectionPhase.Disconnecting
    }
}
