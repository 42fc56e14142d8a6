package unnamed

import android.content.Context
import java.nio.charset.StandardCharsets
import java.util.UUID

class CameraController2 internal constructor(
    val context: Context,
    val logger: (String) -> Unit,
    val callbacks: Callback,
    val statusHandler: EventHandler,
    val eventQueue: EventHandler,
) {

    var currentSession: NikonPtpSession? = null
    var sessionNumber: Int = 0
    var deviceInfo: PtpDeviceInfo? = null
    var cameraInfo: PtpDeviceInfo? = null
    var deviceAddress: String? = null
    var transportMode: TransportMode? = null
    var presetList: List<DevicePropDesc> = emptyList()
    var advertisedOps: List<UInt> = emptyList()
    var cardStorages: List<PtpStorageInfo> = emptyList()
    var liveViewActive: Boolean = false
    var active: Boolean = false
    var ready: Boolean = false
    var sessionId: UUID? = null
    val scheduler: Scheduler = Scheduler()

    var autoFocusLocked: Boolean = false

    /**
     * Volatile so writes are visible to readers on other threads.
     */
    @Volatile
    var focusMetadata: PtpLiveViewMetadata? = null

    @Volatile
    var lastEventTime: Long = 0L

    var burstState: UInt? = null

    var bufferA: ByteArray? = null

    var bufferB: ByteArray? = null

    suspend fun fetchOperationResults(session: NikonPtpSession) {
        // Prefer storage IDs whose low 16 bits are 1, otherwise use every ID
        val storageIds = advertisedOps.ifEmpty { queryStorageIds(session) }.let { all -> all.filter { (it and 0xFFFFu) == 1u }.ifEmpty { all } }
        // A storage whose info fails is logged and dropped, so cardStorages may be shorter than
        // the ID list, or empty.
        cardStorages = storageIds.mapNotNull { sid: UInt ->
            runCatching { session.getStorageInfo(sid) }
                .onFailure { throwable -> logger.invoke("GetStorageInfo 0x${sid.toHex().uppercase()} skipped: ${throwable.message}") }
                .getOrNull()
        }
    }

    suspend fun refreshCamera(forStorageList: Boolean) {
        val session = getActiveSession()
        if (forStorageList) {
            queryStorageIds(session)
            scheduler.signal()
        }
        fetchOperationResults(session)
    }

    suspend fun startBurstCapture() {
        // Returns silently while a burst is already running.
        if (autoFocusLocked) return
        val session = getActiveSession()
        prepareCapture(session)
        val info = cameraInfo
        if (info == null || !supportsOperation(0x9207.toShort(), info.operationsSupported)) {
            error("Nikon burst capture is not advertised")
        }

        var dpc = presetList.firstOrNull { it.code == 0x5013 }
        if (dpc == null) {
            error("Still capture mode has not been synced")
        }
        val isZ9 = cameraInfo?.model?.replace(" ", "")?.contains("Z9", ignoreCase = true) == true
        // On a Z9 whose still capture mode reads 0x8100, the release mode is driven through 0xD0F6
        // instead of 0x5013.
        if (isZ9 && dpc.currentValue.longAt() == 0x8100uL) {
            dpc = presetList.firstOrNull { it.code == 0xD0F6 }
            if (dpc == null) {
                error("Set the Z9 release mode dial to Quick release mode selection")
            }
        }
        val propCode = dpc.code
        val block = dpc.enumValues
        val currentBytes = dpc.currentValue
        // Continuous release mode values, in order of preference
        val candidates = listOf(2uL, 0x8019uL, 0x8010uL, 0x810FuL, 0x811EuL, 0x813CuL, 0x8178uL)
        val currentValue = currentBytes.longAt()
        // Keeps the current value when it is already one of the continuous modes and still listed;
        // otherwise takes the first candidate the camera lists, in the order above.
        val target = block.firstOrNull { currentValue in candidates && it.bytes.longAt() == currentValue }
            ?: candidates.firstNotNullOfOrNull { desired ->
                block.firstOrNull { it.bytes.longAt() == desired }
            }
        if (target == null) {
            error("The camera does not advertise a continuous release mode")
        }

        // Previous property code and values are saved before any write so restoreBurstSettings can
        // put them back; the copies keep later changes to the descriptors from altering them.
        burstState = propCode.toUInt()
        bufferA = currentBytes.copyOf()
        val afMode = presetList.firstOrNull { it.code == 0x5018 }
        bufferB = afMode?.currentValue?.copyOf()
        try {
            if (!currentBytes.contentEquals(target.bytes)) session.setDevicePropValue(propCode, target.bytes)
            // Written only when the property is writable and its value differs, so no needless set
            // is sent.
            if (afMode != null && afMode.writable) {
                val afSingle = byteArrayOf(0xFF.toByte(), 0xFF.toByte())
                if (!afMode.currentValue.contentEquals(afSingle)) session.setDevicePropValue(afMode.code, afSingle)
            }
            val response = session.initiateCaptureRecInMedia()
            logger.invoke("Burst capture started${response.toLogSuffix()}")
            // Set only after capture has started, so the check at the top blocks a second start
            // without retrying a failed one.
            autoFocusLocked = true
        } catch (error: Throwable) {
            restoreBurstSettings(session)
            throw error
        }
    }

    suspend fun requestPairingCode(session: NikonPtpSession, info: PtpDeviceInfo): String? {
        val out = logger
        if (!supportsOperation(0x952B.toShort(), info.operationsSupported)) {
            out.invoke("Skip 0x952B because operation is not advertised")
            return null
        }

        val payload = session.executeForData(0x952B.toShort(), emptyList())
        out.invoke("0x952B returned ${payload.size} bytes")

        var text: String? = null
        if (payload.size >= 8 && payload.readInt(4) == 4) {
            val win = 4 until 8
            val bytes = win.let { if (it.isEmpty()) byteArrayOf() else payload.copyOfRange(it.first, it.last + 1) }
            // Each byte below 0x0A is taken as one decimal digit.
            if (bytes.all { (it.toInt() and 0xFF) < 0x0A }) {
                text = bytes.joinToString("") { it.toString() }
            }
        }
        if (text == null) {
            // Look for the first run of four digits in any of the decodings
            text = listOf(
                runCatching { String(payload, StandardCharsets.UTF_8) }.getOrNull(),
                runCatching { String(payload, StandardCharsets.UTF_16LE) }.getOrNull(),
                runCatching { String(payload, StandardCharsets.UTF_16BE) }.getOrNull(),
            ).firstNotNullOfOrNull { candidate ->
                val decoded = candidate ?: ""
                // seq marks the start of the current digit run, -1 when none; for "ab12345" this
                // returns "1234".
                var seq = -1
                for (i in 0 until decoded.length) {
                    val c = decoded[i]
                    if (c in '0'..'9') {
                        if (seq < 0) seq = i
                        if (i - seq + 1 == 4) {
                            return@firstNotNullOfOrNull decoded.substring(seq, i + 1)
                        }
                    } else {
                        seq = -1
                    }
                }
                null
            }
        }
        if (text == null) {
            if (payload.size == 0x0002 || payload.size == 0x0004) {
                // Values outside 0..9999 give no code; 42 becomes "0042".
                text = payload.readInt(payload.size).let { if (it in 0 until 10000) it.toString().padStart(4, '0') else null }
            }
        }
        // Only a masked code or the byte count is logged.
        out.invoke(text?.let { "0x952B parsed pairing code: ${maskDigits(it)}" } ?: "0x952B returned no parseable pairing code (${payload.size} redacted bytes)")
        return text
    }

    suspend fun triggerAfDrive() {
        val session = getActiveSession()
        if (!logOperationAdvertised("Nikon AF Drive", 0x90C1.toShort())) {
            error("Nikon AF Drive is not advertised by the camera")
        }
        val response = session.executeCommand(0x90C1.toShort())
        // A response that is not accepted is raised with its code and parameters.
        if (!response.code.isAcceptedCode()) {
            throw CameraException2(
                "Nikon AF Drive",
                response.code,
                response.params,
            )
        }
        logger.invoke("AF-ON accepted as ${response.code.toResponseName()}")
    }

    fun openPowerZoomSession(): NikonPtpSession {
        val session = getActiveSession()
        val info = cameraInfo
        // Returns the active session unchanged, only when 0x9464 is advertised.
        if (info != null && supportsOperation(0x9464.toShort(), info.operationsSupported)) {
            return session
        }
        error("Nikon PowerZoomDrive is not advertised")
    }

}
