package unnamed

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.delay

// Controls a Nikon camera through PTP operations: Live View, touch AF, Power Zoom and movie record readiness.
class CameraController2(
    private val transport: SuspendSupplierAdapter,
    private val lock: Any,
    lastCaptureTimeBoxed: Long,
) {
    private val logger = FunctionDispatcher()
    private val callbacks = CameraStateReceiver()
    private val captureState = CommandQueue(initialDeviceSignature = lastCaptureTimeBoxed)
    private val capabilityReader = CameraPropertyController()
    private val applicationModeController = CameraModeController(logger, captureState)
    internal val eventQueue = CameraStateReceiver()
    private val scheduler = GalleryIndex()
    private lateinit var context: Context
    private var advertisedOps: List<*>? = null
    private var buffer: ByteArray? = null
    private var autoFocusLocked = false
    // Latest Live View focus metadata; maps touch positions to camera AF coordinates.
    @Volatile
    private var focusMetadata: FocusMetadata? = null
    internal var cameraInfo: CameraInfo? = null
    private var liveViewActive = false
    private var port = 0
    private var deviceName: String? = null
    private var sessionId: UUID? = null

    /**
     * x and y are ratios of the Live View frame. Returns null when Live View is off, the operation
     * is not advertised or no metadata has arrived yet; throws if the camera rejects the new AF
     * area.
     */
    suspend fun touchShutterAf(x: Double, y: Double): FocusPoint? {
        val activeSession = getActiveSession()
        if (!liveViewActive) {
            Logger2.p("Live View is not active")
            return null
        }

        val touchAfAdvertised = logOperationAdvertised("Nikon ChangeAfArea", 0x9205u.toShort())
        if (!touchAfAdvertised) {
            Logger2.p("Nikon ChangeAfArea is not advertised by the camera")
            return null
        }

        // Read the volatile field once so a concurrent Live View stop that clears it cannot null
        // it between the check and the coordinate mapping.
        val metadata = focusMetadata
        if (metadata == null) {
            Logger2.p("Live View focus metadata is not available yet")
            return null
        }

        val focusPoint = metadata.toFocusRect(xRatio = x, yRatio = y)
        val focusCommand = NikonPtpSession.sendCommand(
            session = activeSession,
            operationCode = 0x9205u.toShort(),
            params = listOf(
                Coordinate(focusPoint.x),
                Coordinate(focusPoint.y),
            ),
        )
        if (!isAcceptedCode(focusCommand.code)) {
            throw CameraException2(
                operationName = "Nikon ChangeAfArea",
                responseCode = focusCommand.code,
                payload = focusCommand.payload,
            )
        }

        logger("Touch shutter AF point moved camera=(${Coordinate.format(focusPoint.x)},${Coordinate.format(focusPoint.y)}) space=${metadata.totalWidth}x${metadata.totalHeight}")
        return focusPoint
    }

    /**
     * A zero timeout drains pending events without waiting. Returns true only when that changed
     * captureState.version.
     */
    suspend fun pollBackgroundStatus(): Boolean {
        val beforeVersion = captureState.version
        getEvents(
            session = getActiveSession(),
            reason = "background poll",
            timeoutMs = 0,
        )
        return beforeVersion != captureState.version
    }

    suspend fun startOrStopLiveView() {
        val activeSession = getActiveSession()

        if (liveViewActive) {
            val endLivePreviewAdvertised = logOperationAdvertised(
                operationName = "Nikon EndLiveView",
                operationCode = 0x9202u.toShort(),
            )
            if (!endLivePreviewAdvertised) {
                Logger2.p("Nikon EndLiveView is not advertised by the camera")
                return
            }

            logger("Sending Nikon EndLiveView")
            val response = NikonPtpSession.sendCommand(
                session = activeSession,
                operationCode = 0x9202u.toShort(),
            )
            // On success the cached focus metadata is dropped so later touch AF cannot map through
            // a frame that no longer exists.
            if (isAcceptedCode(response.code)) {
                liveViewActive = false
                focusMetadata = null
                reset()
                logger("Live View stopped as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                return
            }

            // These two codes also clear local Live View state, so the app never stays convinced
            // Live View is running after the camera refuses to end it.
            if (response.code == 0x2005u.toShort() || response.code == 0x2006u.toShort()) {
                liveViewActive = false
                focusMetadata = null
                reset()
                logger("Live View stop ignored as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                return
            }

            throw CameraException2(
                operationName = "Nikon EndLiveView",
                responseCode = response.code,
                payload = response.payload,
            )
        } else {
            val startLivePreviewAdvertised = logOperationAdvertised(
                operationName = "Nikon StartLiveView",
                operationCode = 0x9201u.toShort(),
            )
            if (!startLivePreviewAdvertised) {
                Logger2.p("Nikon StartLiveView is not advertised by the camera")
                return
            }

            logger("Sending Nikon StartLiveView")
            val response = NikonPtpSession.sendCommand(
                session = activeSession,
                operationCode = 0x9201u.toShort(),
            )
            if (isAcceptedCode(response.code)) {
                liveViewActive = true
                reset()
                logger("Live View started as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                // Polls up to 20 times, 150 ms apart, about 3 seconds at most, before returning.
                runCommandWithDelay(
                    session = activeSession,
                    operationName = "Live View start",
                    count = 20,
                    delayMillis = 150L,
                )
                return
            }

            // Here liveViewActive stays false; only an accepted start flips it.
            if (response.code == 0x2005u.toShort() || response.code == 0x2006u.toShort()) {
                logger("Live View start ignored as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                return
            }

            throw CameraException2(
                operationName = "Nikon StartLiveView",
                responseCode = response.code,
                payload = response.payload,
            )
        }
    }

    suspend fun getFocusStatus(): FocusState? {
        val activeSession = getActiveSession()

        val deviceReadyAdvertised = logOperationAdvertised("Nikon DeviceReady", 0x90C8u.toShort())
        if (!deviceReadyAdvertised) {
            Logger2.p("Nikon DeviceReady is not advertised by the camera")
            return null
        }

        val response = NikonPtpSession.sendCommand(
            session = activeSession,
            operationCode = 0x90C8u.toShort(),
        )
        // response.code is a Short, so codes at or above 0x8000 only match after sign extension:
        // 0xA002 becomes -24574 as an Int, which a plain 0xA002 literal never equals.
        return when (response.code.toInt()) {
            // Anything other than these three codes throws instead of producing a state.
            0x2001 -> FocusState.Focused
            0x2019 -> FocusState.Busy
            0xA002u.toShort().toInt() -> FocusState.OutOfFocus
            else -> throw CameraException2(
                operationName = "Nikon DeviceReady after touch AF",
                responseCode = response.code,
                payload = response.payload,
            )
        }
    }

    /**
     * speed runs 0..10 and is logged centred on zero: speed 7 logs as 2, speed 0 as -5. The second
     * parameter is 2 for tele and 1 for wide.
     */
    suspend fun powerZoom(speed: Int, tele: Boolean) {
        if (speed < 0 || speed >= 11) {
            Logger2.n("Power Zoom speed must be between 0 and 10")
            return
        }

        val activeSession = openPowerZoomSession()
        logger("Power Zoom ${if (tele) "Tele" else "Wide"} speed=${speed - 5}")
        if (speed.toUInt() > 10u) {
            Logger2.n("Power Zoom speed must be between 0 and 10")
            return
        }

        verifyResponse(
            NikonPtpSession.sendCommand(
                session = activeSession,
                operationCode = 0x9464u.toShort(),
                params = listOf(
                    Coordinate(1u),
                    Coordinate(if (tele) 2u else 1u),
                    Coordinate(speed.toUInt()),
                ),
            )
        )
    }

    /**
     * Same speed range as powerZoom. target is sent as an unsigned value, so a negative Int
     * becomes a large position.
     */
    suspend fun recallZoomPosition(target: Int, speed: Int) {
        if (speed < 0 || speed >= 11) {
            Logger2.n("Power Zoom speed must be between 0 and 10")
            return
        }

        val activeSession = openPowerZoomSession()
        logger("Recalling Power Zoom position=${Coordinate.format(target.toUInt())} speed=${speed - 5}")
        if (speed.toUInt() > 10u) {
            Logger2.n("Power Zoom speed must be between 0 and 10")
            return
        }

        verifyResponse(
            NikonPtpSession.sendCommand(
                session = activeSession,
                operationCode = 0x9464u.toShort(),
                params = listOf(
                    Coordinate(1u),
                    Coordinate(3u),
                    Coordinate(speed.toUInt()),
                    Coordinate(target.toUInt()),
                ),
            )
        )
        // Waits 250 ms after the recall command before awaitPendingPairing.
        delay(250)
        awaitPendingPairing()
    }

    internal suspend fun runCommandWithDelay(
        session: NikonPtpSession,
        operationName: String,
        count: Int,
        delayMillis: Long,
    ): Boolean = applicationModeController.awaitDeviceReady(
        session = session,
        camera = cameraInfo,
        operationName = operationName,
        count = count,
        delayMillis = delayMillis,
    )

    /**
     * Returns false when the camera reports recording already active (bit 10), after clearing
     * captureState and closing the transport. A null prohibition reading skips all readiness
     * checks and returns true.
     */
    private suspend fun prepareMovieRecord(session: NikonPtpSession): Boolean {
        // Live View is prepared first so the prohibition value read next reflects video mode.
        applicationModeController.prepareVideoLiveView(
            session = session,
            camera = cameraInfo,
        )

        val prohibition = applicationModeController.readMovieRecProhibition(session)
        if (prohibition == null) {
            return true
        }

        val initialProhibitionValue = prohibition.value
        if (CommonUtils2.isBitSet(initialProhibitionValue, 10)) {
            captureState.clear()
            transport.close()
            logger("MovieRecProhibitionCondition confirms that recording is already active")
            return false
        }

        checkRecordingProhibited(
            value = initialProhibitionValue,
            logReasons = true,
        )

        // Bits 14 and 9 are both taken from the initial reading, so each action runs at most once
        // per call.
        if (CommonUtils2.isBitSet(initialProhibitionValue, 14)) {
            logger("Movie record readiness requests application mode")
            applicationModeController.prepareAppControlMode(
                session = session,
                camera = cameraInfo,
                operationName = "movie record readiness",
            )
        }

        if (CommonUtils2.isBitSet(initialProhibitionValue, 9)) {
            logger("Movie record readiness requests SDRAM cleanup; sending Nikon DeleteImagesInSdram")
            // Cleanup failures and unexpected codes are only logged; preparation continues to the
            // final readiness wait either way.
            runCatching {
                NikonPtpSession.deleteImagesInSdram(session)
            }.onSuccess { response ->
                val safeResponseCodes = setOf(
                    DataTypes(0x2001u.toShort()),
                    DataTypes(0x2019u.toShort()),
                    DataTypes(0x200Fu.toShort()),
                    DataTypes(0x2003u.toShort()),
                    DataTypes(0x2005u.toShort()),
                    DataTypes(0x2006u.toShort()),
                )
                if (safeResponseCodes.contains(DataTypes(response.code))) {
                    logger("Nikon DeleteImagesInSdram completed or safely ignored: ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                } else {
                    logger("Nikon DeleteImagesInSdram returned ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                }
            }.onFailure { error ->
                logger("Nikon DeleteImagesInSdram failed: ${error.message}")
            }
        }

        val finalProhibition = applicationModeController.awaitMovieRecordReady(
            session = session,
            camera = cameraInfo,
        )
        // Recording may start while waiting, so bit 10 is checked again on the final value.
        if (finalProhibition != null && CommonUtils2.isBitSet(finalProhibition.value, 10)) {
            captureState.clear()
            transport.close()
            logger("MovieRecProhibitionCondition confirms that recording became active during preparation")
            return false
        }

        // Unlike the first check, reasons are not logged here.
        if (finalProhibition != null) {
            checkRecordingProhibited(
                value = finalProhibition.value,
                logReasons = false,
            )
        }
        return true
    }

    /**
     * Only these two response codes turn into a null result; every other CameraException2 and any
     * other exception propagates.
     */
    suspend inline fun <T> ignoreBusyErrors(block: suspend () -> T): T? {
        return try {
            block()
        } catch (error: CameraException2) {
            if (error.code == 0x2005u.toShort() || error.code == 0x200Au.toShort()) {
                null
            } else {
                throw error
            }
        }
    }
}
