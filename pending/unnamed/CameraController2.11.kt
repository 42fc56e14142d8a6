package unnamed

import android.content.Context
import kotlinx.coroutines.delay

/**
 * Runs Nikon MTP command sequences against the connected camera.
 */
class CameraController2(
    private val context: Context,
    private val logger: Logger2,
) {
    private val transport = Preset()
    private val capabilityReader = ConnectionHolder()
    private val applicationModeController = CameraModeController(context) { requestDeviceAccess() }
    private val captureState = CaptureState(transport)
    private var session: Camera? = null
    private var session2: Camera? = null
    private var active: Boolean = false
    private var cameraInfo: DeviceInfo? = null
    private var presetList: List<PropertyDescriptor> = emptyList()
    private var advertisedOps: List<UInt> = emptyList()
    private var liveViewActive: Boolean = false

    /**
     * Volatile so this method reads the latest metadata even when it was written on another
     * thread.
     */
    @Volatile
    private var focusMetadata: LiveViewFocusMetadata? = null

    /**
     * Steps the flicker-reduction shutter speed toward a higher speed when [steps] is positive and
     * toward a lower speed when it is negative; zero does nothing.
     */
    suspend fun adjustFlickerShutter(steps: Int) = run {
        if (steps == 0) return@run
        val camera = getActiveSession()
        require(cameraInfo
                ?.operationsSupported
                ?.contains(0x9463.toUShort()) == true
        ) {
            "Nikon SetFlickerReductionShutterSpeed is not advertised"
        }
        // Only the sign of steps is used: each call sends one step, with 0 for higher speed and 1
        // for lower speed.
        val target = if (steps > 0) 0u else 1u
        val direction = if (steps > 0) "higher speed" else "lower speed"
        logger("Stepping high-frequency flicker shutter toward $direction")
        val response =
            camera.execute(
                0x9463.toUShort(),
                listOf(target, 1u),
            )
        // A busy answer is accepted like OK instead of being thrown; any other code fails the
        // call.
        if (response.code != 0x2001.toUShort() && response.code != 0x2019.toUShort()) {
            throw NikonException(
                "Nikon SetFlickerReductionShutterSpeed",
                response.code,
                response.params,
            )
        }
        refreshFlickerReductionShutterState(118845)
    }

    /**
     * Moves the Live View focus point to the normalized position [xNormalized], [yNormalized].
     *
     * [AutofocusMode.PointOnly] and [AutofocusMode.MovePoint] only change the AF area; the other
     * modes also run AF Drive, and [AutofocusMode.AutofocusAndCapture] then releases the shutter
     * once autofocus has completed.
     */
    suspend fun autofocusAtPoint(
        xNormalized: Double,
        yNormalized: Double,
        mode: AutofocusMode,
    ) = run {
        val camera = getActiveSession()
        // The focus rectangle comes from Live View metadata, so Live View must already be running.
        require(liveViewActive) { "Live View is not active" }
        require(
            mode != AutofocusMode.Tracking,
        ) { "Tracking must release the camera command queue while awaiting Live View frames" }
        require(
            logOperationAdvertised(
                "Nikon ChangeAfArea",
                0x9205.toUShort(),
            ),
        ) { "Nikon ChangeAfArea is not advertised by the camera" }
        // PointOnly and MovePoint never send AF Drive, so only the other modes need it advertised.
        require(
            mode == AutofocusMode.PointOnly ||
                    mode == AutofocusMode.MovePoint ||
                    logOperationAdvertised(
                        "Nikon AF Drive",
                        0x90C1.toUShort(),
                    ),
        ) { "Nikon AF Drive is not advertised by the camera" }

        // Normalized coordinates cannot be mapped to camera coordinates until the first metadata
        // has arrived.
        val metadata =
            requireNotNull(
                focusMetadata,
            ) { "Live View focus metadata is not available yet" }
        val focusRect = metadata.toFocusRect(xNormalized, yNormalized)
        logger(
            buildString {
                append("Live View focus target normalized=(")
                append(
                    "%.4f".format(
                        xNormalized,
                    ),
                )
                append(",")
                append(
                    "%.4f".format(
                        yNormalized,
                    ),
                )
                append(") camera=(")
                append(focusRect.x.toString())
                append(",")
                append(focusRect.y.toString())
                append(") space=")
                append(metadata.totalWidth)
                append("x")
                append(metadata.totalHeight)
                append(" mode=")
                append(mode)
            },
        )
        // Only PointOnly cancels a running AF Drive before moving the area; the other modes move
        // it without cancelling.
        if (mode == AutofocusMode.PointOnly) {
            val info = cameraInfo
            if (info != null && info.operationsSupported.contains(0x9206.toUShort())) {
                // A failed AfDriveCancel only gets logged; the focus move goes on.
                runCatching { camera.execute(0x9206.toUShort()) }
                    .onSuccess { cancel ->
                        logger("Nikon AfDriveCancel before focus: ${cancel.code}")
                    }
                    .onFailure { error ->
                        logger("Nikon AfDriveCancel before focus skipped: ${error.message}")
                    }
            }
        }

        // ChangeAfArea takes camera-space coordinates from toFocusRect, not the normalized inputs.
        val changeAf =
            camera.execute(
                0x9205.toUShort(),
                listOf(focusRect.x, focusRect.y),
            )
        if (!changeAf.code.isAcceptedCode()) {
            throw NikonException("Nikon ChangeAfArea", changeAf.code, changeAf.params)
        }
        logger("Nikon ChangeAfArea accepted as ${changeAf.code}")

        if (mode == AutofocusMode.PointOnly || mode == AutofocusMode.MovePoint) {
            logger("Live View focus point moved without AF Drive")
            return@run
        }

        val drive =
            camera.execute(
                0x90C1.toUShort(),
            )
        if (!drive.code.isAcceptedCode()) {
            throw NikonException("Nikon AF Drive", drive.code, drive.params)
        }
        logger("Nikon AF Drive accepted as ${drive.code} mode=$mode")
        // Past this point AF Drive has already been accepted, so a failed check below leaves
        // autofocus started but no shutter released.
        if (mode != AutofocusMode.AutofocusAndCapture) return@run

        val modeProperty =
            presetList.firstOrNull { it.code == 0xD1A6 }
        // A missing property or empty value passes the check; only a first byte of 1 blocks the
        // release.
        val currentMode = modeProperty?.value?.firstOrNull()
        require(currentMode != 1.toByte()) { "Touch shutter is available only in photo mode" }

        val afCompleted =
            runCommandWithDelay(camera, "Touch shutter autofocus", 40, 60L)
        // The shutter is released only after autofocus reports completion; otherwise the call
        // fails without capturing.
        require(afCompleted) { "Touch AF did not complete; shutter release cancelled" }
        logger("Touch AF completed; releasing shutter")
        capture()
    }

    /** Writes the focus mode and focus area settings, then refreshes the focus state. */
    suspend fun applyFocusSettings(
        mode: Int,
        areaPosition: Int,
    ) = run {
        val camera = getActiveSession()
        capabilityReader.writeFocusSettings(camera, cameraInfo, presetList, mode, areaPosition)
        refreshFocusState(mode)
    }

    /** Formats the given storage if it is among the known storages, then fetches the results. */
    suspend fun selectStorage(storageId: Int) = run {
        val camera = getActiveSession()
        require(
            cameraInfo?.operationsSupported?.run { contains(0x100F.toUShort()) } ==
                    true,
        ) { "Storage formatting is not advertised by the camera" }
        // The cached id list is used when present; an empty cache falls back to asking the camera.
        val knownStorageIds = advertisedOps
            .ifEmpty { queryStorageIds(camera) }
        // The id is compared as UInt, so a negative storageId such as -1 becomes 4294967295 and is
        // rejected unless that id is listed.
        require(knownStorageIds.contains(storageId.toUInt())) { "The selected storage is not available" }

        camera.formatStore(storageId, 3)
        fetchOperationResults(camera)
    }

    suspend fun stopPowerZoom() {
        val camera = openPowerZoomSession()
        logger("Stopping Power Zoom")
        val response =
            camera.execute(
                0x9464.toUShort(),
                listOf(0u, 0u, 0u),
            )
        verifyResponse(response)
        delay(250L)
        awaitPendingPairing()
    }

    /**
     * Downloads the camera's settings data with Nikon GetCameraSettingData.
     */
    suspend fun exportCameraSettings(): ByteArray {
        // Unlike the other commands, this only needs an open session rather than the active one.
        val camera = requireNotNull(session) { "Camera session is not open" }
        require(
            cameraInfo?.operationsSupported?.run { contains(0x946D.toUShort()) } ==
                    true,
        ) { "Camera menu preset import is not supported" }
        val response =
            camera.execute(
                0x946D.toUShort(),
            )
        // Only OK is accepted here; any other code, including busy, throws.
        if (response.code != 0x2001.toUShort()) {
            throw NikonException("Nikon GetCameraSettingData", response.code, response.params)
        }
        return requireNotNull(response.payload) { "Nikon GetCameraSettingData returned no data" }
    }

    /**
     * Stops movie recording with Nikon EndMovieRecord.
     *
     * When the camera answers that the operation or a parameter is not supported, the recording
     * state is reset and the answer is logged instead of failing.
     */
    suspend fun stopMovieRecord() {
        val camera = getActiveSession()

        // The local flag can be stale, so the camera's state is read back before deciding nothing
        // is recording.
        if (!captureState.recording) {
            restoreRecordingState(camera, "StopMovieRecord preflight")
            if (!captureState.recording) {
                logger("StopMovieRecord skipped: camera does not report an active recording")
                return
            }
        }

        require(
            logOperationAdvertised(
                "Nikon EndMovieRecord",
                0x920B.toUShort(),
            )
        ) { "Nikon EndMovieRecord is not advertised by the camera" }
        logger("Stopping recording with Nikon EndMovieRecord")
        val endRecord = camera.endMovieRecord()
        // The camera is given time to become ready before events are read and the local state is
        // cleared.
        if (endRecord.code.isAcceptedCode()) {
            applicationModeController
                .awaitDeviceReady(
                    camera,
                    cameraInfo,
                    "EndMovieRecord completion",
                    40,
                    100L,
                )
            logger("Recording stopped${endRecord.formatResponse()}")
            getEvents(camera, "after stop record", 250L)
            // Capture state and transport are released only after the camera confirms the stop.
            captureState.reset()
            transport.release()
            return
        }

        // An unsupported operation or parameter is taken to mean no recording is running, so the
        // local state is cleared as on success.
        when (endRecord.code) {
            0x2005.toUShort(),
            0x2006.toUShort(),
                -> {
                captureState.reset()
                transport.release()
                logger("Stop MovieRecord ignored as ${endRecord.code}${endRecord.formatResponse()}")
                getEvents(camera, "after stop record", 250L)
                return
            }

            else ->
                throw NikonException(
                    "Nikon EndMovieRecord",
                    endRecord.code,
                    endRecord.params,
                )
        }
    }

}
