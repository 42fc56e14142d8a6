package unnamed

import android.content.Context

// Drives a Nikon camera session: movie recording, special shooting, AF drive release and subject tracking.
class CameraController2(
    val context: Context,
    val logger: Logger,
    val transport: CameraTransportGateway,
    val callbacks: CameraCallbacks,
    val eventQueue: CameraCallbacks,
    val captureState: CaptureQueueState,
    val applicationModeController: CameraApplicationModeController
) {
    var deviceName: String? = null
    var deviceType: NikonCameraType? = null
    var bufferB = ByteArray(20)
    var burstState: UInt? = 0u
    var session2: NikonPtpSession? = null
    var port: Int = 0
    var presetList: List<DevicePropDesc> = emptyList()
    var deviceInfo: PtpDeviceInfo? = null
    var cameraInfo: PtpDeviceInfo? = null
    var advertisedOps: List<UShort>? = null
    var liveViewActive: Boolean = false
    var ready: Boolean = false
    @Volatile var focusMetadata: PtpLiveViewMetadata? = null
    var cancelRequested = false
    var active: Boolean = false

    suspend fun cancelAfDrive() {
        val session = getActiveSession()
        val p: PtpDeviceInfo? = cameraInfo
        // When the operation is not advertised, this only logs and returns without sending
        // anything.
        if (p == null || !p.operationsSupported.contains(0x9206u.toUShort())) {
            logger.invoke("AF-ON release: Nikon AfDriveCancel is not advertised")
            return
        }
        val response: PtpResponse = session.sendCommand(0x9206u.toUShort())
        val responseCode = response.code
        if (!isAcceptedCode(responseCode)) {
            throw CameraException2("Nikon AF Drive Cancel", responseCode, response.responseParams)
        }
        logger.invoke("AF-ON released as ${toResponseName(responseCode)}")
    }

    suspend fun startSpecialShooting(mode: InputFlow): Any? {
        val session = getActiveSession()
        val p: PtpDeviceInfo? = cameraInfo
        val opcodes = p?.operationsSupported ?: emptyList()
        // A first byte of 1 in property 0xD1A6 means the camera is not in photo mode
        val captureMode = presetList.firstOrNull { it.code == 0xD1A6u }
        // A missing property or an empty value counts as photo mode.
        val maybeB: Byte? = captureMode?.value?.firstOrNull()
        val flag1 = captureMode != null && maybeB != null && maybeB == 1.toByte()
        val isPhotoMode = !flag1
        if (!isPhotoMode) {
            error("Special shooting is available only in photo mode")
        }
        if (captureState.recording) {
            error("Special shooting cannot start while recording")
        }
        var openCapture: OpenCaptureInfo? = null
        val modeCode = mode.modeCode
        // Without a mode code, the capture info is not queried. A failed query is only logged, so
        // the checks below still run with openCapture null.
        if (modeCode != null) {
            try {
                openCapture = session.getOpenCaptureInfo(modeCode)
            } catch (e: Throwable) {
                logger.invoke("GetOpenCaptureInfo before " + mode.name + " was unavailable: " + e.message)
            }
        }
        val activeProperty = if (mode == InputFlow.PixelShift) getPropertyValue(this, 0x1D002u) else getPropertyValue(this, 0x1D045u)
        // A missing value or 0 counts as inactive.
        val hasActive = activeProperty != null && activeProperty != 0uL
        if (hasActive == true) {
            error("Another special shooting mode is already active")
        }
        val defaultIntervalTime = mode == InputFlow.Interval && openCapture != null
        // Rejects a zero interval time or a zero shot count, but only for Interval mode and only
        // when the capture info was read.
        val isIntervalConfigured = defaultIntervalTime == true && (openCapture?.intervalTime == 0 || openCapture?.shotCount == 0)
        if (isIntervalConfigured) {
            error("Interval timer settings are invalid; configure a non-zero time and shot count on the camera")
        }
        val interferingFlag = arrayOf(
            Pair(0xD130u, "HDR"),
            Pair(0xD0C0u, "bracketing"),
            Pair(0x1D062u, "dehaze")
        )
        val activeInterferingShooting = ArrayList<String?>()
        // Collects every active conflicting feature so one error names them all, e.g. "Turn off
        // HDR, dehaze before special shooting".
        for (it in interferingFlag.asIterable()) {
            val intValue = it.first
            var nullIfInactive: String? = it.second
            val prop = getPropertyValue(this, intValue)
            val flag2 = prop != null && prop != 0uL
            if (flag2 == false) {
                nullIfInactive = null
            }
            if (nullIfInactive != null) {
                activeInterferingShooting.add(nullIfInactive)
            }
        }
        if (!activeInterferingShooting.isEmpty()) {
            error("Turn off ${activeInterferingShooting.joinToString()} before special shooting")
        }
        if (mode == InputFlow.PixelShift) {
            val flag4 = arrayOf(32785uL, 33039uL, 33054uL, 33084uL, 33144uL)
            val unsupportedReleaseModes = flag4.asList()
            val releaseMode = getPropertyValue(this, 0x5013u)
            // A missing release mode never matches the list, so the check passes.
            if (unsupportedReleaseModes.contains(releaseMode)) {
                error("The current release mode is incompatible with pixel shift shooting")
            }
        }
        if (mode == InputFlow.PixelShift) {
            val property = presetList.find {
                it.code == 0x1D045u
            }
            if (property == null) {
                error("Pixel shift shooting is not advertised by this camera")
            }
            if (!property.writable) {
                error("Pixel shift shooting is not writable on this camera")
            }
            // Writes 1,0 to switch pixel shift on. A capture failure writes 0,0 to switch it off,
            // and the capture error is always the one rethrown, even if that restore also fails.
            session.setDevicePropValue(property.code, byteArrayOf(1.toByte(), 0.toByte()))
            try {
                return capture()
            } catch (captureError: Throwable) {
                // Switch pixel shift off again before reporting the capture failure
                try {
                    session.setDevicePropValue(property.code, byteArrayOf(0.toByte(), 0.toByte()))
                } catch (restoreError: Throwable) {
                    throw captureError
                }
                throw captureError
            }
        }
        // Pixel shift has already returned, so this opcode check applies only to the other modes.
        val supportsOpenCaptureV = opcodes.contains(0x9445u.toUShort())
        if (supportsOpenCaptureV == false) {
            error("Nikon InitiateOpenCaptureV is not advertised")
        }
        // Throws IllegalStateException if the mode has no code.
        val response = session.initiateOpenCapture(checkNotNull(mode.modeCode))
        logger.invoke("${mode.name} started as ${toResponseName(response.code)}")
        return getEvents(session, "after ${mode.name} start", 250L)
    }

    suspend fun endTracking(): Any? {
        val session = getActiveSession()
        if (!liveViewActive) {
            error("Live View is not active")
        }
        // Unlike AF drive cancel, the command is sent even when not advertised.
        if (!logOperationAdvertised("Nikon EndTracking", 0x9425u.toUShort())) {
            logger.invoke("Nikon EndTracking is not advertised; trying the vendor command for legacy compatibility")
        }
        val response = session.sendCommand(0x9425u.toUShort())
        val responseCode = response.code
        if (!isAcceptedCode(responseCode)) {
            throw CameraException2("Nikon EndTracking", responseCode, response.responseParams)
        }
        logger.invoke("Nikon EndTracking accepted as ${toResponseName(responseCode)}")
        return Unit
    }

    suspend fun startMovieRecording(): Any? {
        val session = getActiveSession()
        // Calling this while already recording does nothing.
        if (captureState.recording) {
            return Unit
        }
        if (!logOperationAdvertised("Nikon StartMovieRecord", 0x920Au.toUShort())) {
            error("Nikon StartMovieRecord is not advertised by the camera")
        }
        // When preparation reports false, this returns without sending the start command.
        if (!prepareMovieRecord(session)) {
            return Unit
        }
        logger.invoke("Sending Nikon StartMovieRecord")
        // Any failure is rethrown. Only Invalid_Status (0xA004) first restores the recording state
        // and reads the movie-recording prohibition. Other errors are rethrown untouched, after
        // logging the code if it is a CameraException2.
        val startedMovie = runCatching { session.startMovieRecord() }.fold(
            onSuccess = { it },
            onFailure = { throwable ->
                if (throwable is CameraException2) {
                    logger.invoke("StartMovieRecord response code: ${formatCode(throwable.code)}")
                }
                if (throwable !is CameraException2 || throwable.code != 0xA004u.toUShort()) {
                    throw throwable
                }
                logger.invoke(
                    "StartMovieRecord returned Invalid_Status (0xA004): switch the camera to video mode and ensure recording is allowed on the camera."
                )
                restoreRecordingState(session, "StartMovieRecord Invalid_Status")
                applicationModeController.readMovieRecProhibition(session)
                throw throwable
            }
        )
        applicationModeController.awaitDeviceReady(session, cameraInfo, "StartMovieRecord completion", 40, 100L)
        getEvents(session, "after start record", 250L)

        // The recording flag, start time and error counters are set together under the
        // captureState lock, and only after the start succeeded and events were drained. A failed
        // start leaves recording false.
        synchronized(captureState) {
            captureState.recording = true
            captureState.recordingStartTime = captureState.clock.now()
            captureState.lastError = null
            captureState.retryCount = 0
        }
        transport.reset()

        val action = getName(startedMovie)
        val old = startedMovie.responseParams
        // Only the first response parameter picks the destination. With no parameters, nothing is
        // appended.
        val destinationText = when (old.firstOrNull()) {
            0u -> " destination=card"
            1u -> " destination=external recorder"
            2u -> " destination=card and external recorder"
            null -> ""
            else -> " destination=${destinationName(old.first())}"
        }
        logger.invoke("Recording started$action$destinationText")
        return Unit
    }
}
