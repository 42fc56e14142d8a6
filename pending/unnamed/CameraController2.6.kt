package unnamed

import android.content.Context
import java.util.Locale
import java.util.UUID

/*
 * Orchestrates high-level operations: session configuration and dispatching capture commands.
 */
class CameraController2(val context: Context, val logger: FunctionDispatcher) {
    val transport = SuspendSupplierAdapter(context!!)
    val callbacks = CameraStateReceiver()
    val eventQueue = CameraStateReceiver()
    var session: NikonPtpSession? = null
    var session2: NikonPtpSession? = null
    var cameraInfo: PtpDeviceInfo? = null
    var liveViewActive: Boolean = false
    var lastCaptureTime: Long = 0L
    var cancelRequested: Boolean = false
    var exposureValue: Double? = null
    var port: Int = 0
    var active: Boolean = false
    var deviceName: String? = null
    var deviceType: CameraType? = null
    @Volatile
    var lastActivityTime: Long = 0L
    var deviceInfo: PtpDeviceInfo? = null
    var sessionId: UUID? = null
    var advertisedOps: List<Number> = emptyList()
    var storageIds: List<CoordinateCompressed> = emptyList()
    var cardStorages: List<CoordinateCompressed> = emptyList()
    val captureState: CommandQueue = CommandQueue()
    @Volatile
    var focusMetadata: PtpLiveViewMetadata? = null
    var liveViewRequestedByCamera: Boolean = false

    /**
     * Replacing the session closes the previous one only when it is a different instance, and
     * close or shutdown failures are swallowed so the new session is still stored.
     */
    suspend fun openSession(camera: NikonPtpSession, deviceName: String, port: Int, info: PtpDeviceInfo, type: CameraType) {
        val old = session2
        if (old != null && old !== camera) {
            runCatching { old.closeSession() }
            // session2 still refers to the old session here because it is reassigned only below.
            runCatching { session2?.shutdown() }
        }
        this.session2 = camera
        this.deviceName = deviceName
        this.port = port
        this.deviceType = type
        this.deviceInfo = info
    }

    fun getActiveSession(): NikonPtpSession {
        return session ?: error("No active PTP session")
    }

    suspend fun capture(): Any? {
        val s = getActiveSession()
        prepareCapture(s)
        fetchOperationResults(s)
        val supportsCaptureToSdram = logOperationAdvertised("Nikon InitiateCaptureRecInSdram", (-28480).toShort())
        // The SDRAM path is taken only when no card storage is known and the camera advertises
        // SDRAM capture. Otherwise the media and standard paths below are tried.
        if (cardStorages.isEmpty() && supportsCaptureToSdram) {
            logger.invoke("No available card detected; capture will use SDRAM")
            // A failed cleanup is only logged, so capture still proceeds.
            runCatching { s.deleteImagesInSdram() }
                .onFailure { logger.invoke("Pre-capture SDRAM cleanup skipped: ${it.message}") }
            val captureResponse = s.initiateCaptureRecInSdram()
            logger.invoke("Nikon SDRAM capture command accepted${ObjectUtils.describe(captureResponse)}")
            return getEvents(s, "after SDRAM capture", 250L)
        }
        val supportsCaptureToMedia = logOperationAdvertised("Nikon InitiateCaptureRecInMedia", (-28153).toShort())
        val supportsStandardCapture = logOperationAdvertised("Standard InitiateCapture", 4110.toShort())
        var nikonFailure: Throwable? = null
        if (supportsCaptureToMedia) {
            logger.invoke("Sending Nikon capture command")
            val nikonResponse = runCatching { s.initiateCaptureRecInMedia() }
            // On success this returns at once. Only a failure falls through to the retry and
            // fallback logic.
            nikonResponse.getOrNull()?.let { captureResponse ->
                logger.invoke("Nikon capture command accepted${ObjectUtils.describe(captureResponse)}")
                return getEvents(s, "after capture", 250L)
            }
            nikonFailure = nikonResponse.exceptionOrNull()
            logger.invoke("Nikon capture failed: ${nikonFailure?.message}")
            (nikonFailure as? CameraException2)?.let { failure ->
                logger.invoke("Nikon capture response code: ${Logger2.formatCode(failure.code)} params=${Logger2.formatParams(failure.params)}")
                // Only this response code on a CameraException2 triggers the retry. Other failures
                // and a retry that yields no response fall through to standard capture.
                if (failure.code == 0x200F.toShort()) {
                    // Retry once after switching the camera to application mode
                    val retryResponse = retryCaptureAfterAccessDenied(s)
                    (retryResponse as CameraResponse?)?.let { captureResponse ->
                        logger.invoke("Nikon capture command accepted after application mode${ObjectUtils.describe(captureResponse)}")
                        return getEvents(s, "after capture app-mode retry", 250L)
                    }
                }
            }
        } else {
            logger.invoke("Skipping Nikon capture command because the camera did not advertise it")
        }

        if (!supportsStandardCapture) {
            // The Nikon failure, if any, is rethrown in preference to a generic error so the
            // original cause is kept.
            throw nikonFailure ?: BaseException("Standard InitiateCapture is not advertised by the camera")
        }
        // Cached storage IDs are used first. The camera is queried only when none are cached, and
        // the list is read again afterwards.
        val storageId = (CollectionUtils.firstOrNull(storageIds) ?: run {
            queryStorageIds(s)
            CollectionUtils.firstOrNull(storageIds)
        } ?: throw (nikonFailure ?: IllegalStateException("No storage ID available for standard InitiateCapture"))).value
        // Locale.ROOT keeps the logged hex independent of the device locale.
        val storageHex = Checks.toHex(storageId).uppercase(Locale.ROOT)
        logger.invoke("Falling back to standard InitiateCapture using StorageID 0x$storageHex")
        val captureResponse = s.initiateCapture(storageId)
        logger.invoke("Capture command accepted${ObjectUtils.describe(captureResponse)}")
        return getEvents(s, "after capture fallback", 250L)
    }

    fun reset() {
        lastCaptureTime = 0L
        cancelRequested = false
        exposureValue = null
        active = false
    }

    suspend fun closeSession(force: Boolean) {
        val s = session2
        // The field is cleared before shutdown, so the controller is detached even if shutdown
        // throws. Without force the session is not shut down here.
        session2 = null
        deviceName = ""
        port = 0
        deviceType = CameraType.Computer
        deviceInfo = null
        if (force && s != null) runCatching { s.shutdown() }
    }

    suspend fun recoverLiveView() {
        val s = getActiveSession()
        val operationsSupported = cameraInfo?.operationsSupported ?: emptyList()

        // A missing operations list counts as empty, so recovery fails rather than being skipped.
        if (DataTypes((-28159).toShort()) !in operationsSupported) {
            error("Nikon StartLiveView is not advertised by the camera")
        }

        if (liveViewActive && DataTypes((-28158).toShort()) in operationsSupported) {
            logger.invoke("Live View recovery: resetting camera-side Live View state")
            val stopResponse = s.sendCommand((-28158).toShort())
            logger.invoke(
                "Live View recovery: EndLiveView returned ${toResponseName(stopResponse.code)}" +
                    ObjectUtils.describe(stopResponse)
            )
        }
        // State is cleared before the restart, so a failed StartLiveView leaves Live View marked
        // inactive.
        liveViewActive = false
        focusMetadata = null
        runCommandWithDelay(s, "Live View frame recovery", 8, 150L)
        val startResponse = s.sendCommand((-28159).toShort())
        if (!isAcceptedCode(startResponse.code)) {
            throw CameraException2("Nikon StartLiveView recovery", startResponse.code, startResponse.params)
        }
        liveViewActive = true
        logger.invoke(
            "Live View recovery: stream restarted as ${toResponseName(startResponse.code)}" +
                ObjectUtils.describe(startResponse)
        )
        runCommandWithDelay(s, "Live View recovery restart", 20, 150L)
    }

    suspend fun clearSdram() {
        val s = getActiveSession()
        val supported = cameraInfo?.operationsSupported
        // Unlike Live View recovery, an unknown operations list skips cleanup instead of failing.
        if (supported == null || DataTypes((-28477).toShort()) !in supported) {
            logger.invoke("SDRAM cleanup skipped because Nikon DeleteImagesInSdram is not advertised")
            return
        }

        val response = s.deleteImagesInSdram()
        logger.invoke("SDRAM objects cleared${ObjectUtils.describe(response)}")
    }
}
