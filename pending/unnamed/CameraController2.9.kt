package unnamed

import android.content.Context
import java.util.UUID

import javax.net.SocketFactory

// Excerpt: part of CameraController2. This part holds connectSession, which opens a
// camera session, handles pairing and retries, and reports connection failures.
// Members used here, declared in other parts:
//   suspend fun openSession(camera: Camera): CameraInfoData
//   suspend fun openSession(camera: Camera, host: String, port: Int, info: CameraInfoData, type: CameraType)
//   suspend fun closeSession(force: Boolean)
//   suspend fun confirmPairing(camera: Camera, info: CameraInfoData, message: String?)
//   fun createConnection(host: String, port: Int, identity: UUID, type: CameraType, socketFactory: SocketFactory): Camera
//   suspend fun reconnectWithRetry(host: String, port: Int, identity: UUID, type: CameraType, pairing: Boolean, socketFactory: SocketFactory)
//   suspend fun initializeSession(camera: Camera, info: CameraInfoData)
//   suspend fun requestPairingCode(camera: Camera, info: CameraInfoData): String
//   fun resetState()
class CameraController2(val context: Context, private val logger: (msg: String) -> Unit = {}) {
    private val transport = PtpTransport2()

    private var presetList: List<Code16>? = null

    var advertisedOps: List<Code16>? = null

    var deviceType: CameraType? = null

    var exposureValue: Double? = null

    private var sessionId: UUID? = null
    private val handlerC = PresetSlot()
    private val eventQueue = PresetSlot()
    private val callbacks = PresetSlot()
    private var ready = false
    private var cancelRequested = false
    private var deviceInfo: CameraInfoData? = null
    var deviceName: String? = null
    var session: Camera? = null
    private var session2: Camera? = null
    private var port = 0
    private var cameraInfo: CameraInfoData? = null
    private val captureState = CaptureState()
    private var active = false

    @Volatile private var lastActivityTime = 0L

    private var liveViewActive = false
    private val pairingStore = PairingStore(context, logger)

    suspend fun connectSession(
        camera: Camera,
        host: String,
        port: Int,
        ssid: String?,
        deviceType: CameraType,
        cachedDeviceInfo: CameraInfoData?,
        isDirectRetry: Boolean = false,
        sessionId: UUID,
        isPairing: Boolean = false,
        isNFC: Boolean = false,
        socketFactory: SocketFactory
    ) {
        try {
            // A cached info object skips the extra openSession round trip; without one, the camera
            // is queried here first.
            val deviceInfo = cachedDeviceInfo ?: openSession(camera)

            // The camera already advertises operation 0x90C0: start the full session directly.
            if (deviceInfo.operationsSupported.size > 9 &&
                deviceInfo.operationsSupported.contains(Code16(0x90C0.toShort()))
            ) {
                // A direct retry arrives on an already prepared connection, so only a fresh
                // attempt tears down the previous session before this one is adopted.
                if (!isDirectRetry) {
                    closeSession(true)
                }
                this.sessionId = sessionId
                if (isNFC) {
                    // The pairing is saved only for a usable endpoint: a non-blank host and a port
                    // in 1..65535.
                    if (!host.isBlank() && port in 1..65535) {
                        val key = PairingStore.pairingKey(port, host)
                        val obj = pairingStore.loadPairings()
                        obj.put(key, sessionId.toString())
                        // The whole map is rewritten under the "pairings" key; apply() persists it
                        // without waiting for the write.
                        pairingStore.prefs.edit().putString("pairings", obj.toString()).apply()
                    }
                }
                this.session = camera
                initializeSession(camera, deviceInfo)
                return
            }

            if (!isDirectRetry) {
                val code = requestPairingCode(camera, deviceInfo)
                openSession(camera, host, port, deviceInfo, deviceType)
                // Computer mode needs an SSID to confirm pairing, so without one the caller gets
                // the pairing code to show the user.
                if (deviceType == CameraType.Computer && ssid.isNullOrBlank()) {
                    throw NikonPairingException(port, host, code)
                }
            } else {
                this.deviceName = host
                this.port = port
            }
            // The direct-retry path reaches this check too, but it has no code to report, so null
            // is passed.
            if (deviceType == CameraType.Computer && ssid.isNullOrBlank()) {
                throw NikonPairingException(port, host, null)
            }

            callbacks.invoke(deviceType)
            confirmPairing(camera, deviceInfo, if (deviceType == CameraType.Computer) ssid else null)
            logger("Pairing accepted, reconnecting full-session")
            // Close failures are ignored so the reconnect below still runs.
            try {
                camera.closeSession()
            } catch (_: Throwable) {
            }
            try {
                camera.close()
            } catch (_: Throwable) {
            }
            closeSession(false)
            resetState()
            reconnectWithRetry(host, port, sessionId, deviceType, isNFC, socketFactory)
            return
        } catch (t: Throwable) {
            // This is cleared only when it still refers to this camera, so a newer session is left
            // in place.
            if (session == camera) {
                session = null
            }
            // A pairing exception does not close the camera, because the user still has to confirm
            // on it.
            if (t is NikonPairingException) {
                logger("Pairing required; keeping pairing session open for user confirmation")
            } else {
                try {
                    camera.close()
                } catch (_: Throwable) {
                }
                if (session2 === camera) {
                    closeSession(false)
                }
                if (ssid != null && !host.isBlank() && port in 1..65535) {
                    val message = t.message?.trim()
                    // The "does not advertise" message is excluded, so that failure does not
                    // become a pairing prompt and continues to the checks below.
                    if (message != null &&
                        !message.contains("does not advertise Nikon ConfirmPairing", ignoreCase = true) &&
                        (isConnectionRejected(t) || message.contains("ConfirmPairing", ignoreCase = true) ||
                            t is PtpResponseException && message.contains("pairing", ignoreCase = true))
                    ) {
                        logger("Pairing confirmation failed for $host:$port; keeping the saved identity and pairing prompt")
                        throw NikonPairingException(port, host, null)
                    }
                }

                val stableId = pairingStore.stableIdentity()
                // Retry once with the app's stable identity when the route identity was rejected.
                if (isPairing && ssid == null && !host.isBlank() && port in 1..65535 && isConnectionRejected(t) &&
                    sessionId != stableId && !isDirectRetry
                ) {
                    logger("Legacy PTP/IP route identity rejected for $host:$port; retrying with the app's stable identity")
                    this.sessionId = stableId
                    val retryCamera = createConnection(host, port, stableId, deviceType, socketFactory)
                    // The retry passes isPairing = false and stableId. If it is rejected again,
                    // this branch cannot repeat, and the stable-identity branch below throws
                    // instead.
                    connectSession(
                        retryCamera, host, port, ssid, deviceType, cachedDeviceInfo, false, stableId, false, isNFC,
                        socketFactory
                    )
                    return
                }
                // Once the stable identity itself is rejected, retrying cannot help; the original
                // failure is kept as the cause.
                if (ssid == null && !host.isBlank() && port in 1..65535 && isConnectionRejected(t) &&
                    sessionId == stableId && !isDirectRetry
                ) {
                    logger(
                        "Camera rejected the app's stable PTP/IP identity for $host:$port via $deviceType" +
                            "; camera-side authorization is required"
                    )
                    resetState()
                    val error = CameraAuthorizationException(
                        "Camera authorization is required for the selected network menu at $host:$port"
                    )
                    error.initCause(t)
                    throw error
                }
            }
            // Every failure that reaches this line, pairing exceptions included, resets state and
            // rethrows the original error.
            logger("Connect failed; closing PTP session: ${t.message}")
            resetState()
            throw t
        }
    }
}
