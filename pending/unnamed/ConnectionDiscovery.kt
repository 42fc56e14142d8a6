/*
 * Coordinates one camera session: it builds the PTP/IP client, writes properties, switches the App
 * Control Override, starts subject tracking during Live View and polls vendor events. The write
 * paths get the camera from getActiveSession and then call refreshAfterWrite or readPresetList, so
 * presetList follows each change. The ready flag records whether the override is applied, and
 * disconnect uses it to restore the camera before shutting it down. Live View tracking reads the
 * volatile focusMetadata and lastActivityTime. getEvents checks cameraInfo to see which operations
 * the camera advertises.
 */
package unnamed

import kotlinx.coroutines.delay
import java.util.UUID
import javax.net.SocketFactory

/**
 * Protocol coordinator for the connected camera.
 *
 * It owns the transaction-capable [session], the camera information in [deviceInfo] and
 * [cameraInfo], and the property inventory in [presetList].
 */
class ConnectionDiscovery(
    private val logger: Logger2,
    private val transport: Preset,
    private val callbacks: PresetSlot,
    private val eventQueue: PresetSlot,
    private val captureState: CaptureState,
    internal val capabilityReader: ConnectionHolder,
    private val applicationModeController: ModeSwitcher
) {
    private lateinit var deviceType: ConnectionConfig
    private var session: Camera? = null
    internal lateinit var presetList: List<DevicePropDesc>
    private var deviceInfo: CameraInfoData? = null
    private var cameraInfo: CameraInfoData? = null
    private lateinit var advertisedOps: List<Short>
    private var connectionLabel: String? = null
    private var connected: Boolean = false

    /** True while the App Control Override is applied on the camera. */
    private var ready: Boolean = false

    // --- Live View state ---

    private var liveViewActive: Boolean = false

    @Volatile
    private var focusMetadata: LiveViewFocusMetadata? = null

    @Volatile
    private var lastActivityTime: Long = 0L

    /**
     * Request a property change and refresh the written property afterwards.
     */
    suspend fun sendPropertyCommand(code: Int, value: String) {
        val camera = getActiveSession()
        capabilityReader.setEnumProperty(camera, cameraInfo, presetList, code, value)
        refreshAfterWrite(code)
    }

    /**
     * Only two requests pass the first check: code 0xD053 with either value, and code 0xD060 with
     * attached false. For example, (0xD060, true) throws IllegalArgumentException before any
     * camera call. The property must then be in presetList and be writable.
     */
    suspend fun setMetadataAttachment(code: Int, attached: Boolean) {
        // 0xD053 is the copyright attachment switch, 0xD060 the IPTC attachment switch
        val supported = code == 0xD053 ||
            (code == 0xD060 && !attached)
        if (!supported) {
            throw IllegalArgumentException("Only copyright on/off and IPTC off are direct attachment switches")
        }
        val property = presetList.firstOrNull { it.code == code }
        if (property == null) {
            throw IllegalStateException("Metadata attachment property is unavailable")
        }
        if (!property.writable) {
            throw IllegalArgumentException("Metadata attachment property is read-only")
        }
        val camera = getActiveSession()
        // The value is written as a single byte, 1 or 0. It is then read back and compared byte
        // for byte, so a camera that silently ignores the write causes an exception, and
        // refreshAfterWrite is skipped.
        val value = byteArrayOf(if (attached) 1 else 0)
        camera.setDevicePropValue(code, value)
        val verifiedValue = camera.getDevicePropValue(code)
        if (!verifiedValue.contentEquals(value)) {
            throw IllegalStateException("Camera did not retain metadata attachment setting")
        }
        refreshAfterWrite(code)
    }

    /** Builds the PTP/IP client; the disconnect listener reads the finished client through [client]. */
    fun createConnection(
        ip: String,
        port: Int,
        guid: UUID,
        deviceType: ConnectionConfig,
        socketFactory: SocketFactory
    ): Camera {
        // The lambda passed to DisconnectListener captures this variable, not its value. It
        // returns null if it is invoked before the assignment below.
        var client: Camera? = null

        // The when covers both ConnectionConfig values. The same SmartDevice test also sets
        // isSmartDevice.
        val deviceName = when (deviceType) {
            ConnectionConfig.SmartDevice -> "iOS Device"
            ConnectionConfig.Default -> "ZConsole Android"
        }

        val ptpUuid = guid
        val connection = CameraConnection(
            hostname = ip,
            port = port,
            friendlyName = deviceName,
            isSmartDevice = deviceType == ConnectionConfig.SmartDevice,
            guid = ptpUuid,
            callbackCommand = null,
            callbackData = null,
            logger,
            RemoteEventListener(this),
            DisconnectListener(this, { client }),
            socketFactory
        )

        val camera = Camera(connection, CommandEventListener(this))
        client = camera
        return camera
    }

    /**
     * The call returns early when the requested state already holds. ready changes only after
     * applyAppControlOverride returns, so if that call throws, ready keeps its old value and the
     * preset list is not reloaded.
     */
    suspend fun updateAttachedState(attached: Boolean) {
        if (ready == attached) return
        val camera = getActiveSession()
        applicationModeController.applyAppControlOverride(camera, cameraInfo, attached)
        ready = attached
        readPresetList()
        transport.release()
    }

    /**
     * Each camera step is wrapped in runCatching, so a failed override restore or shutdown is only
     * logged. session is still cleared and state still reset. When session is already null, only
     * the local cleanup runs.
     */
    suspend fun disconnect() {
        session?.let { camera ->
            if (ready) {
                runCatching { applicationModeController.applyAppControlOverride(camera, cameraInfo, attached = false) }
                    .onFailure { logger.invoke("App Control Override restore before disconnect warning: ${it.message}") }
            }
            runCatching { camera.shutdown() }
                .onSuccess { logger.invoke("Disconnected") }
                .onFailure { logger.invoke("Disconnect warning: ${it.message}") }
        }
        session = null

        closeSession(force = true)
        resetState()
    }

    suspend fun startTracking(
        touchX: Double,
        touchY: Double
    ): TrackingResult {
        // The checks run in this order: active session, then Live View, then focus metadata. The
        // first failing check decides which exception is thrown.
        val camera = getActiveSession()
        if (!liveViewActive) {
            throw IllegalStateException("Live View is not active")
        }
        // 0x9424: Nikon StartTracking
        if (!isOperationAdvertised("Nikon StartTracking", 0x9424.toShort())) {
            // A missing advertisement is only logged. The 0x9424 command is still sent.
            logger.invoke("Nikon StartTracking is not advertised; trying the vendor command for legacy compatibility")
        }
        // The volatile field is read once into a local, so the null check, the rectangle and the
        // tracking state all come from the same snapshot.
        val metadata = focusMetadata
        if (metadata == null) {
            throw IllegalStateException("Live View focus metadata is not available yet")
        }

        val frame = metadata.toFocusRect(touchX = touchX, touchY = touchY)
        // The sequence and tracking state are captured before the command is sent, so the result
        // describes the state at the moment of the request.
        val sequence = lastActivityTime
        val trackingState = metadata.trackingState
        val response = camera.sendOperation(0x9424.toShort(), listOf(
            Coordinate(frame.x),
            Coordinate(frame.y)
        ))
        val responseName = NalUnits.toResponseName(response.code)
        // Any code that isAcceptedCode rejects becomes a NikonException carrying the response code
        // and payload. The success log is written only for accepted codes.
        if (!isAcceptedCode(response.code)) {
            throw NikonException("Nikon StartTracking", response.code, response.payload)
        }
        logger.invoke(
            "Nikon StartTracking accepted as $responseName camera=(${Coordinate.format(
                frame.x
            )},${Coordinate.format(
                frame.y
            )}) space=${metadata.totalWidth}x${metadata.totalHeight}"
        )
        return TrackingResult(
            frame = frame,
            sequence = sequence,
            trackingState = trackingState
        )
    }

    suspend fun getEvents(
        camera: Camera,
        context: String,
        releaseSettLECTime: Long
    ): List<PropertyEvent> {
        // 0x941C: Nikon GetEventEx, polled only when the camera advertises it
        val info = cameraInfo
        // If cameraInfo is null, the operation is treated as not advertised.
        val advertised = info != null && info.operationsSupported.contains(0x941C.toShort())
        if (!advertised) {
            logger.invoke("GetEventEx $context skipped: not advertised")
            return emptyList()
        }
        // The delay runs only for positive values, in milliseconds as kotlinx delay takes them.
        // Zero or negative values poll at once.
        if (releaseSettLECTime > 0) {
            delay(releaseSettLECTime)
        }

        // Get and parse events
        val parsed = runCatching {
            val eventBlob = camera.executeForData(0x941C.toShort(), listOf())
            CommandCodec.parseEventPacket(eventBlob)
        }.getOrElse { error ->
            logger.invoke("GetEventEx $context failed: ${error.message}")
            // This return leaves getEvents itself, not just the lambda, because getOrElse is
            // inline. A failed transfer or parse therefore yields an empty list instead of
            // throwing.
            return emptyList()
        }

        if (parsed.events.isEmpty()) {
            logger.invoke("GetEventEx $context: no events")
            return emptyList()
        }

        val result = mutableListOf<PropertyEvent>()
        for (e in parsed.events) {
            // handleEvent runs for each event before it is logged and added. Events are handled
            // and returned in the order they were parsed.
            handleEvent(context, e.eventCode, e.parameters)
            logger.invoke(
                "Event $context: ${CameraProtocolUtils.eventCodeToName(e.eventCode)} params=[${e.parameters.formatParameters()}]"
            )
            result.add(
                PropertyEvent(
                    code = e.eventCode,
                    name = CameraProtocolUtils.eventCodeToName(e.eventCode),
                    context = context,
                    paramsText = e.parameters.formatParameters(),
                    rawParams = e.parameters
                )
            )
        }

        return result
    }
}
