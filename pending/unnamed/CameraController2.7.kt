package unnamed

import android.content.Context
import android.hardware.usb.UsbDevice
import kotlinx.coroutines.delay

class CameraController2 {
    private lateinit var context: Context
    private lateinit var logger: (String) -> Unit
    private lateinit var transport: TransportHolder
    private lateinit var primaryCallback: CallbackRegistry
    private lateinit var secondaryCallback: CallbackRegistry
    private lateinit var propertyStore: PropertyStore

    private var active = false
    internal var initialized = false
    private var liveViewActive = false
    private var ready = false
    /**
     * Volatile so a value written on one thread is visible to readers on another without a lock.
     */
    @Volatile
    private var lastLiveViewSequence = 0L
    @Volatile
    private var focusMetadata: PtpLiveViewMetadata? = null

    internal var eventLog: List<PtpEventLogEntry> = emptyList()
    var advertisedOps: List<Short> = emptyList()
        internal set
    internal var cardStorages: List<CardStorageInfo> = emptyList()

    var burstState: Coordinate? = null
    var bufferA: ByteArray? = null
    var bufferB: ByteArray? = null

    private var activeSession: NikonPtpSession? = null
    private var lastSession: NikonPtpSession? = null
    private var deviceName: String? = null

    private lateinit var scheduler: GalleryIndex

    private lateinit var capabilityReader: CameraPropertyController

    private lateinit var applicationModeController: CameraModeController

    // Restores the saved release mode first, then the saved burst number.
    private suspend fun restoreBurstSettings(s: NikonPtpSession) {
        // The three fields are read once here, so every check below uses the values present when
        // the restore began.
        val numberSet = bufferB
        val releaseModeOverride = bufferA
        val releaseModeOriginal = burstState

        // Release mode is restored only when both the original coordinate and its saved bytes
        // exist. They are cleared only after a verified write, so a failure leaves them in place
        // for the next attempt.
        if (releaseModeOriginal != null && releaseModeOverride != null) {
            val releaseDone = restoreWithVerification(s, releaseModeOriginal.value, releaseModeOverride, "Release mode")
            if (releaseDone) {
                burstState = null
                bufferA = null
            }
        }

        // The burst number is restored whether or not the release mode restore succeeded.
        if (numberSet == null) return
        val numberDone = restoreWithVerification(s, 0x5018, numberSet, "Burst number")
        if (numberDone) bufferB = null
    }

    internal fun resetState() {
        scheduler.clearCaches()
        capabilityReader.propertyDescriptors = emptyMap()
        capabilityReader.propertyCodes = emptyList()
        cameraInfo = null
        presetList = emptyList()
        // The queue fields are cleared together under the captureState lock, so code holding that
        // lock never sees a half-reset queue.
        synchronized(captureState) {
            captureState.busy = false
            captureState.currentCommand = null
            captureState.pendingCommand = null
            captureState.queuedCount = 0
        }
        liveViewActive = false; ready = false; focusMetadata = null; lastLiveViewSequence = 0L
        initialized = true; reset()
        eventLog = emptyList(); advertisedOps = emptyList(); cardStorages = emptyList()
    }

    // Writes the saved value and reads it back, up to 8 times, until the camera reports it unchanged.
    private suspend fun restoreWithVerification(
        s: NikonPtpSession,
        property: Int,
        originalBytes: ByteArray,
        label: String,
    ): Boolean {
        // Attempts are numbered 0 to 7. The pause after a failure is skipped on the last one, so a
        // full failure costs seven waits.
        repeat(8) { attempt ->
            val error = runCatching {
                s.setDevicePropValue(property, originalBytes)
                val restored = s.getObject(property)
                // Comparison is byte for byte, so any difference, including length, counts as a
                // failed attempt.
                if (!restored.contentEquals(originalBytes)) {
                    throw IllegalStateException("$label read-back did not match the saved value")
                }
            }.exceptionOrNull()
            if (error == null) {
                logger("$label restored and verified after burst")
                return true
            }
            logger("$label restore attempt ${attempt + 1}/8 failed: ${error.message}")
            if (attempt < 7) {
                runCommandWithDelay(s, "$label restore retry", 4, 150)
                delay(200)
            }
        }
        logger("$label restore failed after 8 verified attempts; saved value retained")
        return false
    }

    suspend fun startAfTracking() {
        val s = getActiveSession()
        val operation = 0x90C1.toShort()
        // This check runs before sending, so a camera without the operation fails with a clear
        // error instead of an operation response.
        if (!logOperationAdvertised("Nikon AF Drive", operation)) {
            error("Nikon AF Drive is not advertised by the camera")
        }
        val response = s.executeOperation(operation)
        if (!isAcceptedCode(response.code)) {
            throw NikonException("Nikon AF Drive after StartTracking", response.code, response.params)
        }
        logger("Nikon StartTracking subject selection confirmed with AF Drive")
    }

    // Restores burst settings left over from the previous capture before a new capture is accepted,
    // then re-reads the preset list.
    private suspend fun prepareCapture(s: NikonPtpSession) {
        // With nothing pending, the restore is skipped and the preset list is not re-read.
        if (burstState == null && bufferB == null) return
        logger("Restoring pending burst properties before accepting a new capture")
        runCommandWithDelay(s, "Pending burst restore before capture", 12, 150)
        restoreBurstSettings(s)
        // A field still set means a restore failed, so the capture is refused rather than run with
        // the burst settings still applied.
        if (burstState != null || bufferB != null) {
            error("The previous burst settings could not be restored; wait for the camera to become ready")
        }
        readPresetList()
        transport.get()
    }

    suspend fun confirmPairing(s: NikonPtpSession, info: PtpDeviceInfo, code: String?) {
        if (!info.operationsSupported.contains(0x935A.toShort())) {
            error("Camera does not advertise Nikon ConfirmPairing")
        }
        if (code == null) {
            logger("Confirming Smart Device pairing without a user-visible code")
        } else {
            // Only a masked form of the code reaches the log.
            logger("Confirming pairing with user-provided code: " + maskDigits(code))
        }
        s.confirmPairing(code)
        logger("Pairing confirmed")
    }

    // One capture retry after the camera denied access; returns null when the retry was skipped or failed.
    suspend fun retryCaptureAfterAccessDenied(s: NikonPtpSession): PtpResponse? {
        logger("Nikon capture AccessDenied; preparing application mode before one retry")
        val prepared = applicationModeController.prepareApplicationMode(s, cameraInfo, "capture AccessDenied recovery")
        if (!prepared) {
            logger("Nikon capture retry skipped because application mode preparation was not accepted")
            return null
        }
        // Failures are logged and returned as null instead of being thrown to the caller.
        val result = runCatching { s.initiateCapture() }
        val error = result.exceptionOrNull()
        if (error != null) {
            logger("Nikon capture retry after application mode failed: " + error.message)
            if (error is NikonException) {
                logger("Nikon capture retry response code: " + formatResponseCode(error.code) + " params=" + formatParams(error.params))
            }
        }
        return result.getOrNull()
    }

    suspend fun openUsbTransport(device: UsbDevice) {
        // Any existing connection is closed before the new transport is opened.
        disconnect()
        logger("Opening USB PTP transport")
        val usbTransport = UsbPtpTransport(context, device, logger) { onTransportClosed() }
        val session = NikonPtpSession(usbTransport) { onSessionClosed() }
        startWithDefaults(session)
    }

    private var presetList: List<Preset> = emptyList()
    private lateinit var captureState: CommandQueue
    private var sessionId = java.util.UUID.randomUUID()

    private var cameraInfo: PtpDeviceInfo? = null
}
