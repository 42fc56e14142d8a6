/*
 * Drives a Nikon camera over PTP, either through PTP/IP sockets or USB, by sending vendor and
 * standard operation codes through a NikonPtpSession and checking the response codes. Connecting
 * starts in connect or openUsbTransport and passes through connectSession. That step either opens
 * the full session or runs the pairing flow and reconnects, and it ends in initializeSession,
 * which reads storages and syncs the property list into presetList. Most commands first check
 * cameraInfo to see whether an operation is advertised, then refresh presetList and invoke
 * transport. Recording state lives in captureState and is updated under its monitor from events,
 * Live View headers and the movie commands.
 */
package unnamed

import android.content.Context
import android.hardware.usb.UsbDevice
import android.os.SystemClock
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import javax.net.SocketFactory
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.delay

// Controls a Nikon camera through PTP operations: Live View, touch AF, Power Zoom and movie record readiness.
/*
 * Orchestrates high-level operations: session configuration and dispatching capture commands.
 */
// Drives a Nikon camera session: movie recording, special shooting, AF drive release and subject tracking.
/**
 * Runs Nikon MTP command sequences against the connected camera.
 */
class CameraController2(
    val context: Context,
    val logger: FunctionDispatcher,
    val transport: SuspendSupplierAdapter,
    val callbacks: CameraStateReceiver,
    val errorCallback: CameraStateReceiver,
    val eventQueue: CameraStateReceiver,
) {
    /**
     * Pairing identities are read from and written to this store. connect loads a saved UUID per
     * host and port when clientPin is set, and connectSession writes one after an NFC-flagged full
     * connection.
     */
    private val pairingStore = ConnectionStore(context, 1)
    /**
     * Storage infos from the last fetchOperationResults. capture switches to SDRAM when this list
     * is empty and the SDRAM capture operation is advertised. It is emptied by resetState and when
     * the fallback storage ID query fails.
     */
    var cardStorages: List<PtpStorageInfo> = emptyList()
    /**
     * Host of the pending pairing session, set by openSession or by connectSession on a direct
     * retry. connect compares it with the requested host before reusing session2.
     */
    var deviceName: String = ""
    var deviceType: CameraType = CameraType.Computer
    /**
     * True while App Control Override is applied through updateAttachedState. setPhotoVideoMode
     * refuses to run without it, and disconnect restores the override before shutting down.
     */
    var ready = false
    @Volatile
    var lastActivityTime: Long = 0L
    /**
     * Cached property descriptors, replaced by the refresh helpers below and searched by code in
     * many commands. A property missing from this list is treated by those commands as
     * unavailable.
     */
    var presetList: List<DevicePropDesc> = emptyList()
    internal val applicationModeController: CameraModeController = CameraModeController(logger)
    internal val scheduler: GalleryIndex = GalleryIndex(logger)
    /**
     * The full session that every command reaches through getActiveSession. connectSession sets it
     * once the camera advertises 0x90C0, and it is cleared on a failed connect and on disconnect.
     */
    var session: NikonPtpSession? = null
    /**
     * Monitor taken by recordEvent around the captureState update and the eventLog replacement, so
     * two event sources cannot drop each other's log entries.
     */
    val lock: Any = Any()
    /**
     * Pairing session kept open between requestPairingCode and the user's PIN entry. connect
     * reuses it when host, port and type match, and closeSession drops it.
     */
    var session2: NikonPtpSession? = null
    var port: Int = 0
    // The pairing session's and the full session's device info are one value.
    var deviceInfo: PtpDeviceInfo?
        get() = cameraInfo
        set(value) { cameraInfo = value }
    /**
     * Identity the current connection was opened with. connect reuses it when resuming a pending
     * pairing, and connectSession replaces it with the stable GUID on a rejected retry.
     */
    var sessionId: UUID? = null
    var cameraInfo: PtpDeviceInfo? = null
    /**
     * Reads and writes device properties. Every refresh helper below passes it presetList and
     * stores the list it returns. resetState empties the two dispatcher collections configured
     * here.
     */
    val capabilityReader: CameraPropertyController = CameraPropertyController().apply {
        executorProvider = logger
        repositoryProvider = DeviceServiceHelper(18)
        cacheProvider = Channel2(28, logger)
        ioDispatcherProvider = emptySet<UInt>()
        uiDispatcherProvider = emptyList<UInt>()
    }
    /**
     * Whether this controller has Live View running. Touch AF, tracking and autofocusAtPoint
     * refuse to run while it is false, and startOrStopLiveView chooses between start and stop from
     * it.
     */
    var liveViewActive: Boolean = false
    /**
     * Shared recording state. Writers synchronize on it because recordEvent is also called from
     * the PTP/IP event callback, while getLiveViewFrame and the movie commands run on the caller's
     * coroutine.
     */
    val captureState: CommandQueue = CommandQueue()
    /**
     * Volatile so writes are visible to readers on other threads.
     */
    // Latest Live View focus metadata; maps touch positions to camera AF coordinates.
    @Volatile
    var focusMetadata: PtpLiveViewMetadata? = null
    var lastCaptureTime: Long = 0L
    internal var initialized: Boolean = true
    /**
     * Set once a burst capture has started and cleared by terminateBurstCapture. startBurstCapture
     * returns early while it is set, and the terminate command is sent only when it is set.
     */
    var autoFocusLocked: Boolean = false
    /**
     * Property code whose release-mode value was overwritten for a burst, paired with the saved
     * bytes in bufferA. Both are cleared only after restoreWithVerification confirms the old
     * value, so prepareCapture can detect a restore that never finished.
     */
    var burstState: Coordinate? = null
    var cancelRequested: Boolean = false
    var exposureValue: Double? = null
    /**
     * The newest events recorded by recordEvent, at most 20. The list is replaced as a whole under
     * lock rather than changed in place.
     */
    internal var eventLog: List<PropertyEvent> = emptyList()
    /**
     * Set by pollExposureStatus when the camera answers 0x2005, 0x200A or 0x200F. Polling then
     * stops until reset clears the flag.
     */
    var active: Boolean = false
    /**
     * Storage IDs from the last successful queryStorageIds. capture takes the first entry for
     * standard InitiateCapture, and selectStorage checks requested IDs against this list.
     */
    var advertisedOps: List<Coordinate> = emptyList()
        internal set
    var bufferA: ByteArray? = null
    /**
     * Saved value of property 0x5018 from before a burst, kept only when that property was
     * settable. restoreBurstSettings writes it back and clears it after a verified read-back.
     */
    var bufferB: ByteArray? = null
    /**
     * Time of the last exposure poll in elapsedRealtime milliseconds. pollExposureStatus uses it
     * to read the camera at most once every 200 ms.
     */
    var lastCaptureCompleted = 0L
    var sessionNumber: Int = 0
    var deviceAddress: String? = null
    @Volatile
    var lastEventTime: Long = 0L
    var liveViewRequestedByCamera: Boolean = false
    /**
     * Incremented once per fetched Live View frame. startTracking returns the value it had before
     * the tracking command was sent.
     */
    @Volatile
    var lastLiveViewSequence = 0L
    /**
     * Cleared the first time GetLiveViewImageEx is answered with 0x2005 or 0x2006, so later frames
     * go straight to the legacy call. resetState sets it back to true for the next camera.
     */
    private var liveViewExSupported = true
    private var connectionLabel: String? = null
    private var connected: Boolean = false

    /**
     * Returns false while device info has not been read yet, so an unknown camera counts as not
     * supporting any operation. Every check is also logged, which leaves a trace of the capability
     * decision for each command.
     */
    fun logOperationAdvertised(operationName: String, operationCode: Short): Boolean {
        val info = cameraInfo
        val supported = info != null && info.operationsSupported.contains(DataTypes(operationCode))
        val state = if (supported) "advertised" else "not advertised"
        logger.invoke("Operation $operationName ${DataTypes.format(operationCode)}: $state")
        return supported
    }

    /**
     * Reads device info on first use and caches it in cameraInfo, then fetches a batch of property
     * descriptors starting from the cached list, with propertyCode passed as the batch size.
     * transport is invoked only when at least one descriptor changed, and the batch's value is
     * returned as-is.
     */
    suspend fun updateCommandList(propertyCode: Int): Any? {
        val currentSession = getActiveSession()
        val info = cameraInfo ?: currentSession.getCameraInfo().also { cameraInfo = it }
        val result = capabilityReader.fetchPropertyBatch(
            session = currentSession,
            deviceInfo = info,
            descriptors = presetList,
            batchSize = propertyCode,
        )
        presetList = result.descriptors
        if (result.changedCount > 0) transport.invoke()
        return result.value
    }

    /**
     * Ends a burst and puts the camera settings back. A failure of the release command is held so
     * that the readiness wait, the settings restore and the preset refresh still run, and the held
     * error is thrown last. Without a full session the method returns at once, and the saved burst
     * settings stay pending.
     */
    suspend fun terminateBurstCapture() {
        val currentSession = session ?: return
        var failure: Throwable? = null

        try {
            if (autoFocusLocked) {
                val response = currentSession.sendCommand(
                    0x920C.toShort(),
                    listOf(Coordinate(0), Coordinate(0)),
                )
                // Three codes count as success here, one more than isAcceptedCode allows: 0x2018
                // is added to 0x2001 and 0x2019.
                if (response.code != 0x2001.toShort() &&
                    response.code != 0x2018.toShort() &&
                    response.code != 0x2019.toShort()
                ) {
                    throw CameraException2(
                        "Nikon TerminateCapture",
                        response.code,
                        response.parameters,
                    )
                }
                logger.invoke("Burst capture release accepted as ${CameraResponse.toResponseName(response.code)}")
            }
        } catch (error: Throwable) {
            failure = error
        } finally {
            // Cleared even when the command threw, so a failed release does not leave
            // startBurstCapture blocked by its early return.
            autoFocusLocked = false
        }

        // Waits for the camera to report ready before the property writes, with up to 24 polls 150
        // ms apart (about 3.6 s). The extra sleep is 450 ms instead of 300 ms when that wait did
        // not report ready.
        val settleApplied = runCommandWithDelay(
            session = currentSession,
            operationName = "Burst release before property restore",
            count = 24,
            delayMillis = 150L,
        )
        if (settleApplied) {
            delay(300)
        } else {
            delay(450)
        }
        restoreBurstSettings(currentSession)

        try {
            readPresetList()
        } catch (ignored: Throwable) {
            // A failed preset refresh does not fail the release.
        }
        transport.invoke()
        failure?.let { throw it }
    }

    /**
     * Pixel shift ends with the same 0x920C command the burst release uses, and the other modes
     * end with terminateOpenCapture. After a pixel-shift stop, property 0x1D045 is written back to
     * 0,0 when presetList marks it settable. startSpecialShooting writes 1,0 there to begin pixel
     * shift.
     */
    suspend fun stopSpecialShooting(shiftType: InputFlow) {
        val currentSession = getActiveSession()
        val response = if (shiftType == InputFlow.PixelShift) {
            currentSession.sendCommand(
                0x920C.toShort(),
                listOf(Coordinate(0), Coordinate(0)),
            )
        } else {
            currentSession.terminateOpenCapture()
        }
        if (response.code != 0x2001.toShort() &&
            response.code != 0x2018.toShort() &&
            response.code != 0x2019.toShort()
        ) {
            throw CameraException2(
                "Nikon special shooting termination",
                response.code,
                response.parameters,
            )
        }
        if (shiftType == InputFlow.PixelShift) {
            presetList
                .firstOrNull { it.code == 0x0001_D045 && it.settable }
                ?.let {
                    try {
                        currentSession.setDevicePropValue(it.code, byteArrayOf(0, 0))
                    } catch (ignored: Throwable) {
                        // Resetting the property is best effort.
                    }
                }
        }
        logger.invoke(
            "${shiftType.name} stop accepted as ${CameraResponse.toResponseName(response.code)}",
        )
    }


    /**
     * Moves the camera's AF area to a touch position without driving focus. The three soft checks
     * return null instead of throwing, so a caller can tell "nothing was sent" apart from a camera
     * rejection, which throws. toFocusRect converts the touch position into the camera's AF
     * coordinate space, using metadata from the latest frame.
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

        val metadata = focusMetadata
        if (metadata == null) {
            Logger2.p("Live View focus metadata is not available yet")
            return null
        }

        val focusPoint = metadata.toFocusRect(x, y)
        val focusCommand = activeSession.sendCommand(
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
     * Polls events with no pre-read delay. It returns true when captureState.version differs after
     * the events were recorded, so any change made through recordEvent during this poll shows up.
     */
    suspend fun pollBackgroundStatus(): Boolean {
        val beforeVersion = captureState.version
        getEvents(
            camera = getActiveSession(),
            context = "background poll",
            releaseSettLECTime = 0,
        )
        return beforeVersion != captureState.version
    }

    /**
     * Toggles Live View based on liveViewActive. Replies 0x2005 and 0x2006 count as "nothing to
     * do": a stop clears the local state anyway, while a start leaves liveViewActive false. Any
     * other code that is not accepted throws and leaves the state untouched.
     */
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
            val response = activeSession.sendCommand(
                operationCode = 0x9202u.toShort(),
            )
            if (isAcceptedCode(response.code)) {
                liveViewActive = false
                // Focus metadata from the stopped stream would map later touches to stale
                // coordinates, so it is dropped together with the stream. reset also clears the
                // exposure poll state.
                focusMetadata = null
                reset()
                logger("Live View stopped as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                return
            }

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
            val response = activeSession.sendCommand(
                operationCode = 0x9201u.toShort(),
            )
            if (isAcceptedCode(response.code)) {
                liveViewActive = true
                reset()
                logger("Live View started as ${CameraResponse.toResponseName(response.code)}${describe(response)}")
                // After a successful start the camera gets up to 20 polls 150 ms apart (about 3 s)
                // to report ready. The result is not checked, so the method returns even if the
                // wait runs out.
                runCommandWithDelay(
                    session = activeSession,
                    operationName = "Live View start",
                    count = 20,
                    delayMillis = 150L,
                )
                return
            }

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

    /**
     * Sends DeviceReady once and maps the reply: 0x2001 to Locked, 0x2019 to Busy and 0xA002 to
     * OutOfFocus. Any other code throws, and an operation that is not advertised returns null
     * without sending anything.
     */
    suspend fun getFocusStatus(): FocusState? {
        val activeSession = getActiveSession()

        val deviceReadyAdvertised = logOperationAdvertised("Nikon DeviceReady", 0x90C8u.toShort())
        if (!deviceReadyAdvertised) {
            Logger2.p("Nikon DeviceReady is not advertised by the camera")
            return null
        }

        val response = activeSession.sendCommand(
            operationCode = 0x90C8u.toShort(),
        )
        return when (response.code.toInt()) {
            0x2001 -> FocusState.Locked
            0x2019 -> FocusState.Busy
            // 0xA002u.toShort().toInt() is negative because toInt sign-extends the short.
            // response.code.toInt() is sign-extended the same way, so the two values match.
            0xA002u.toShort().toInt() -> FocusState.OutOfFocus
            else -> throw CameraException2(
                operationName = "Nikon DeviceReady after touch AF",
                responseCode = response.code,
                payload = response.payload,
            )
        }
    }

    /**
     * Speeds 0 to 10 are accepted. The log shows speed minus 5, so 0 logs as -5 and 10 logs as 5.
     * The drive command carries 1, then 2 for tele or 1 for wide, then the raw speed.
     * openPowerZoomSession throws when the camera does not advertise 0x9464.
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
            activeSession.sendCommand(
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
     * Uses the same drive command with 3 as the second parameter and the target position appended.
     * After the reply is checked, it waits 250 ms and refreshes property 0x5008, plus 0x1D073 when
     * present, so presetList picks up those properties after the move.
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
            activeSession.sendCommand(
                operationCode = 0x9464u.toShort(),
                params = listOf(
                    Coordinate(1u),
                    Coordinate(3u),
                    Coordinate(speed.toUInt()),
                    Coordinate(target.toUInt()),
                ),
            )
        )
        delay(250)
        awaitPendingPairing()
    }

    /**
     * Sends no command of its own. It hands the session and cameraInfo to awaitDeviceReady with
     * count attempts spaced delayMillis apart and returns whether the camera became ready. For
     * example, count 20 and 150 ms bound the sleeping at about 3 s.
     */
    internal suspend fun runCommandWithDelay(
        session: NikonPtpSession,
        operationName: String,
        count: Int,
        delayMillis: Long,
    ): Boolean = applicationModeController.awaitDeviceReady(
        session = session,
        info = cameraInfo,
        label = operationName,
        attempts = count,
        intervalMs = delayMillis,
    )

    /**
     * Returns false when the camera reports recording already active (bit 10), after marking
     * captureState recording and notifying the transport. A null prohibition reading skips all readiness
     * checks and returns true.
     */
    private suspend fun prepareMovieRecord(session: NikonPtpSession): Boolean {
        applicationModeController.prepareVideoLiveView(
            session = session,
            info = cameraInfo,
        )

        val prohibition = applicationModeController.readMovieRecProhibition(session)
        if (prohibition == null) {
            return true
        }

        val initialProhibitionValue = prohibition.value
        // Bit 10 set before any preparation means recording is already running. captureState is
        // synced, transport is invoked, and the caller is told not to send the start command.
        if (CommonUtils2.isBitSet(initialProhibitionValue, 10)) {
            captureState.markRecording()
            transport.invoke()
            logger("MovieRecProhibitionCondition confirms that recording is already active")
            return false
        }

        // This first check lets bits 9 and 14 through (allowAnimationMovies true, mask 0x4200)
        // because the next two steps act on them: bit 14 leads to application mode and bit 9 to
        // SDRAM cleanup. Any other set bit goes to Log2.report.
        checkRecordingProhibited(
            state = initialProhibitionValue,
            allowAnimationMovies = true,
        )

        if (CommonUtils2.isBitSet(initialProhibitionValue, 14)) {
            logger("Movie record readiness requests application mode")
            applicationModeController.prepareAppControlMode(
                session = session,
                info = cameraInfo,
                label = "movie record readiness",
            )
        }

        if (CommonUtils2.isBitSet(initialProhibitionValue, 9)) {
            logger("Movie record readiness requests SDRAM cleanup; sending Nikon DeleteImagesInSdram")
            // The cleanup never fails the preparation. A thrown error and an unexpected code are
            // both only logged, and the readiness wait below decides what happens next.
            runCatching {
                session.deleteImagesInSdram()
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

        // The flags are read again after the steps above, and this time bits 9 and 14 are no
        // longer excused. Bit 10 here means recording began during preparation, which is treated
        // as done rather than as an error.
        val finalProhibition = applicationModeController.awaitMovieRecordReady(
            session = session,
            info = cameraInfo,
        )
        if (finalProhibition != null && CommonUtils2.isBitSet(finalProhibition.value, 10)) {
            captureState.markRecording()
            transport.invoke()
            logger("MovieRecProhibitionCondition confirms that recording became active during preparation")
            return false
        }

        if (finalProhibition != null) {
            checkRecordingProhibited(
                state = finalProhibition.value,
                allowAnimationMovies = false,
            )
        }
        return true
    }

    /**
     * Turns a CameraException2 with code 0x2005 or 0x200A into null. Other camera errors and
     * non-camera exceptions pass through. readCameraInfo uses these nulls to decide which features
     * count as supported.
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

    /**
     * Makes at most two attempts. Only a failure with code 8217 (0x2019) on the first attempt is
     * retried, after up to 10 readiness polls 100 ms apart and a further 150 ms. Any other error,
     * or a second failure, is thrown at once.
     */
    suspend fun updateGpsClock(
        clockPayload: ByteArray,
        gpsPayload: ByteArray
    ): GpsClockResult {
        val session = this.session ?: error("Camera session is not open")
        logger.invoke("Sending Nikon UpdateClockData/UpdateGpsData")
        var lastBusy: CameraException2? = null
        repeat(2) { attempt ->
            try {
                val result = session.updateClockAndGps(clockPayload, gpsPayload)
                logger.invoke(
                    "Nikon GPS updated: clock=${DataTypes.format(result.clockResponseCode)} (${result.clockBytesWritten} bytes), gps=${DataTypes.format(result.gpsResponseCode)} (${result.gpsBytesWritten} bytes)"
                )
                return result
            } catch (error: CameraException2) {
                // Only the first attempt may wait for the device when it reports busy
                if (error.responseCode.toInt() != 8217 || attempt > 0) {
                    throw error
                }
                lastBusy = error
                logger.invoke("Nikon GPS update deferred until DeviceReady")
                runCommandWithDelay(session, "GPS update", 10, 100L)
                delay(150L)
            }
        }
        throw lastBusy ?: PtpProtocolException("Nikon GPS update did not complete")
    }

    /**
     * Replaces presetList with a full property sync. Device info is read and cached first if it
     * has not been read yet.
     */
    suspend fun readPresetList() {
        val session = getActiveSession()
        val deviceInfo = cameraInfo ?: session.getCameraInfo().also { cameraInfo = it }
        presetList = capabilityReader.syncAllProperties(session, deviceInfo)
    }

    /**
     * Builds on readCameraInfo and swaps in the requested preset. A reply with no preset entries
     * gives an empty IptcPreset rather than an error. Numbers outside 1..10 and cameras without
     * IPTC reading fail through require with IllegalArgumentException.
     */
    suspend fun readIptcPreset(number: Int): CameraInfo2 {
        require(number in 1..10) { "IPTC preset must be between 1 and 10" }
        val config = readCameraInfo()
        require(config.canReadIptcProperty) { "Camera does not support IPTC preset reading" }
        return config.copy(
            selectedIptcPresetNumber = number,
            iptcPreset = getActiveSession().getIptcPreset(number).firstOrNull() ?: IptcPreset()
        )
    }

    /**
     * Tries GetLiveViewImageEx first. A reply of 8197 or 8198 (0x2005 or 0x2006) switches this
     * controller to the legacy call for the rest of the connection, and the legacy call also
     * serves the current frame. Other errors propagate.
     */
    suspend fun getLiveViewImage(session: NikonPtpSession): FrameResult {
        if (!liveViewExSupported) {
            return session.getLiveViewImage()
        }
        return try {
            session.getLiveViewImageEx()
        } catch (e: CameraException2) {
            if (e.responseCode.toInt() != 8198 && e.responseCode.toInt() != 8197) {
                throw e
            }
            liveViewExSupported = false
            logger.invoke("Nikon GetLiveViewImageEx is unsupported; falling back to legacy GetLiveViewImage")
            session.getLiveViewImage()
        }
    }

    /**
     * Every read goes through ignoreBusyErrors, so an unsupported property becomes a missing value
     * instead of a failure. The flags in the result come from which of the reads returned data.
     */
    suspend fun readCameraInfo(): CameraInfo2 {
        val session = getActiveSession()

        // Step 1: Fetch camera identity strings and the preset mode flag
        val artistData = ignoreBusyErrors { session.getArtistData() }
        val copyrightData = ignoreBusyErrors { session.getCopyrightData() }
        val copyrightAttachData = ignoreBusyErrors { session.getCopyrightAttachData() }
        // IPTC support requires all three reads to succeed; a single missing reply marks it
        // unsupported.
        val supportsIptc = artistData != null && copyrightData != null && copyrightAttachData != null
        val modelName = artistData?.let { ByteReader(it).readString() }.orEmpty()
        val serialNumber = copyrightData?.let { ByteReader(it).readString() }.orEmpty()

        // Step 2: Read current preset number (0 = no preset selected)
        val selectedRaw = ignoreBusyErrors { session.getSelectedPresetData() }
        val selectedNumber = selectedRaw?.firstOrNull()?.toInt()?.and(0xFF) ?: 0
        // Only the first byte counts, read unsigned, and a missing reply counts as 0. For example,
        // a reply starting 0x03 gives selected 3 and requested 3. A reply starting 0x0C gives
        // selected 12, so requested falls back to 1, hasSelectedPreset is false and
        // selectedPresetNumber becomes 12.
        val requestedNumber = selectedNumber.takeIf { it in 1..10 } ?: 1

        // Step 3: Determine if preset mode is enabled
        val isPresetModeEnabled = copyrightAttachData?.firstOrNull()?.toInt()?.and(0xFF) == 1

        // Step 4: Fetch IPTC preset data when a preset number could be read
        val presets = selectedRaw?.let {
            ignoreBusyErrors { session.getIptcPreset(requestedNumber) }
        }
        val canReadIptcProperty = presets != null
        val iptcPreset = presets?.let { it.firstOrNull() ?: IptcPreset() }

        // Step 5: Validate IPTC writability from the property descriptor
        val propDesc = if (canReadIptcProperty) {
            try {
                // 53344 is 0xD060, the property setMetadataAttachment calls the IPTC attachment
                // switch. Here its descriptor only decides whether IPTC counts as writable.
                session.getDevicePropDesc(53344) as PropDesc
            } catch (e: CameraException2) {
                null
            }
        } else {
            null
        }
        // A descriptor that could not be read counts as writable. Only a descriptor that reports
        // itself not settable turns writing off.
        val isIptcWritable = canReadIptcProperty && (propDesc == null || propDesc.isSettable)

        return CameraInfo2(
            supportsIptc = supportsIptc,
            canReadIptcProperty = canReadIptcProperty,
            canWriteIptcProperty = isIptcWritable,
            isPresetModeEnabled = isPresetModeEnabled,
            hasSelectedPreset = selectedNumber in 1..10,
            selectedPresetNumber = selectedNumber.takeIf { it in 11..13 },
            modelName = modelName,
            serialNumber = serialNumber,
            selectedIptcPresetNumber = requestedNumber,
            iptcPreset = iptcPreset
        )
    }

    /**
     * Waits before each attempt, not after, on a fixed schedule. For Computer the waits are 1.2,
     * 5, 10 and 15 s (31.2 s in all), and for SmartDevice 7, 5, 10 and 15 s (37 s). Each attempt
     * opens a new PTP/IP client and runs the full connectSession path without cached device info.
     * The first success returns, and the last failure is thrown.
     */
    suspend fun reconnectWithRetry(
        host: String, port: Int,
        deviceId: UUID, type: CameraType,
        hasPairingMode: Boolean,
        socketFactory: SocketFactory
    ) {
        val delays = when (type) {
            CameraType.SmartDevice -> longArrayOf(7000, 5000, 10000, 15000)
            CameraType.Computer -> longArrayOf(1200, 5000, 10000, 15000)
        }

        var lastError: Throwable? = null
        for (index in delays.indices) {
            val delayMs = delays[index]
            delay(delayMs)
            logger.invoke("Reconnecting with full access (pairing flow attempt ${index + 1}/${delays.size}) after ${delayMs}ms delay")
            try {
                val newSession = createConnection(host, port, deviceId, type, socketFactory)
                startWithDefaults(
                    newSession, host, port,
                    null, type,
                    sessionId = deviceId,
                    resetExistingSession = hasPairingMode,
                    socketFactory = socketFactory
                )
                return
            } catch (e: Throwable) {
                lastError = e
                logger.invoke("Reconnect attempt ${index + 1} failed: ${e.message}")
            }
        }
        throw lastError ?: PtpProtocolException("Pairing reconnect failed")
    }

    /**
     * Applies a camera event to the recording state and logs it. Event -16118 (0xC10A unsigned)
     * marks recording and -16123 (0xC105) marks stopped. Event -16120 (0xC108) stops only when
     * nothing is recording, the start time is unknown, or recording began at least 2000 ms ago, so
     * an event arriving just after a local start cannot cancel it. callbacks and transport are
     * invoked outside the locks.
     */
    fun recordEvent(eventName: String, propCode: Short, rawData: List<Any>) {
        val event = PropertyEvent(
            propCode,
            CameraProtocolUtils.eventCodeName(propCode),
            eventName,
            CommandFormatter.formatList(rawData),
            rawData
        )
        // lock is always taken before captureState. The other synchronized blocks in this class
        // take only captureState, so the two monitors are never taken in the opposite order.
        synchronized(lock) {
            synchronized(captureState) {
                when (propCode.toInt()) {
                    -16118 -> captureState.markRecording()
                    -16123 -> captureState.markStopped()
                    -16120 -> {
                        val startedAt = captureState.recordingStartedAt
                        // Only finish when nothing is running or it started at least 2 s ago
                        if (!captureState.recording || startedAt == null ||
                            (captureState.clock.now() as Number).toLong() - startedAt >= 2000L
                        ) {
                            captureState.markStopped()
                        }
                    }
                }
            }
            // takeLast(20) keeps the newest 20 entries, so the 21st event pushes out the oldest.
            eventLog = eventLog.plus(event).takeLast(20)
        }
        callbacks.invoke(event)
        transport.invoke()
    }

    /**
     * Codes 20494 (0x500E) and 53670 (0xD1A6) trigger a full preset resync. Every other code
     * refreshes only that single property.
     */
    suspend fun fetchForCommand(propCode: Int) {
        when (propCode) {
            20494, 53670 -> readPresetList()
            else -> fetchForCode(propCode)
        }
    }

    /**
     * Unlike the lazy reads elsewhere, this always asks the camera again and overwrites the cached
     * device info.
     */
    suspend fun refreshDeviceInfo() {
        val sess = getActiveSession()
        logger.invoke("Refreshing GetDeviceInfo")
        cameraInfo = sess.getCameraInfo()
        logger.invoke("Device: ${cameraInfo?.getDeviceName()}")
    }

    /**
     * Reads the exposure indicator alongside Live View. Property 0xD1B3 must read 0 before the
     * indicator is taken. Then 0xD1B1 is read as a signed byte and divided by 6, so -6 gives -1.0
     * and 9 gives 1.5. Codes 0x2005, 0x200A and 0x200F set active, which stops polling until
     * reset. Coroutine cancellation is rethrown, and other errors are swallowed.
     */
    suspend fun pollExposureStatus(sess: NikonPtpSession) {
        // This check runs before the throttle: when property 0xD1A6 reports 1, the indicator is
        // cleared without any camera read.
        val cancelEnum = presetList.find { it.code == 0xD1A6 }?.bytes?.firstOrNull()
        if (cancelEnum == 1.toByte()) {
            cancelRequested = false
            exposureValue = null
            return
        }
        val now = SystemClock.elapsedRealtime()
        if (active) return
        if (now - lastCaptureCompleted < 200) return
        // The timestamp is stored before the camera reads, so a failed poll still counts toward
        // the 200 ms spacing.
        lastCaptureCompleted = now
        try {
            val cancelIndicate = sess.getDevicePropValue(0xD1B3).firstOrNull()
            cancelRequested = cancelIndicate != null && cancelIndicate == 0.toByte()
            if (!cancelRequested) {
                exposureValue = null
                return
            }
            var exposureStatus = sess.getDevicePropValue(0xD1B1).firstOrNull()
                ?: throw PtpProtocolException("Exposure Indicate Status is empty")
            val compensation = exposureStatus.toInt()
            exposureStatus = (if (compensation >= 128) compensation - 256 else compensation).toByte()
            exposureValue = exposureStatus / 6.0
        } catch (e: CameraException2) {
            when (e.code.toInt()) {
                0x2005, 0x200A, 0x200F -> active = true
            }
            cancelRequested = false
            exposureValue = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Best-effort polling only.
        }
    }

    /**
     * Refreshes the photo/video mode properties against presetList and reports whether anything
     * changed.
     */
    suspend fun refreshPairedDevices(): Boolean {
        val sess = getActiveSession()
        val result = capabilityReader.refreshPhotoVideoMode(sess, presetList)
        presetList = result.properties as List<DevicePropDesc>
        return result.changed
    }

    /**
     * Refreshes property 0x5008 and, when presetList contains it, 0x1D073. recallZoomPosition and
     * stopPowerZoom call this after their 250 ms pause.
     */
    suspend fun awaitPendingPairing() {
        fetchForCode(0x5008)
        if (presetList.any { it.code == 0x1D073 }) {
            fetchForCode(0x1D073)
        }
    }

    /**
     * Refreshes one property against the cached list and returns whether it changed. Device info
     * is read lazily, as in readPresetList.
     */
    suspend fun fetchForCode(propCode: Int): Boolean {
        val sess = getActiveSession()
        val info = cameraInfo ?: sess.getCameraInfo().also { cameraInfo = it }
        val result = capabilityReader.refreshProperty(sess, info, presetList, propCode.toUInt())
        presetList = result.properties as List<DevicePropDesc>
        return result.changed
    }

    suspend fun updateDeviceState(): Boolean {
        val sess = getActiveSession()
        val info = cameraInfo ?: sess.getCameraInfo().also { cameraInfo = it }
        val result = capabilityReader.refreshPropertyValues(sess, info, presetList)
        presetList = result.properties as List<DevicePropDesc>
        return result.changed
    }

    /**
     * Fills cardStorages with storage info for each usable storage ID, querying IDs only when none
     * are cached. For example, IDs 0x00010001 and 0x00020000 keep only the first, and a list with
     * no ID ending in 0x0001 is kept whole. A failed GetStorageInfo only drops that storage.
     */
    suspend fun fetchOperationResults(session: NikonPtpSession) {
        // Prefer storage IDs whose low 16 bits are 1, otherwise use every ID
        val storageIds = advertisedOps.ifEmpty { queryStorageIds(session) }.let { all -> all.filter { (it.value and 0xFFFF) == 1 }.ifEmpty { all } }
        cardStorages = storageIds.mapNotNull { sid: Coordinate ->
            runCatching { session.getStorageInfo(sid.value) }
                .onFailure { throwable -> logger.invoke("GetStorageInfo 0x${Checks.toHex(sid.value).uppercase()} skipped: ${throwable.message}") }
                .getOrNull()
        }
    }

    /**
     * With forStorageList, the IDs are queried again and the gallery caches cleared before storage
     * info is read, so the infos match the new IDs.
     */
    suspend fun refreshCamera(forStorageList: Boolean) {
        val session = getActiveSession()
        if (forStorageList) {
            queryStorageIds(session)
            scheduler.clearCaches()
        }
        fetchOperationResults(session)
    }

    /**
     * Switches the release mode to a continuous value, sets property 0x5018 to 0xFFFF when it is
     * settable, and starts capture to media. Both original values are saved before any write so
     * restoreBurstSettings can put them back. Any failure after saving restores them at once and
     * rethrows.
     */
    suspend fun startBurstCapture() {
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
        // On a camera whose model contains Z9 (spaces ignored), a 0x5013 value of 0x8100 moves the
        // search to property 0xD0F6, which must then be present.
        val isZ9 = cameraInfo?.model?.replace(" ", "")?.contains("Z9", ignoreCase = true) == true
        if (isZ9 && bytesToLong(dpc.currentValue).toULong() == 0x8100uL) {
            dpc = presetList.firstOrNull { it.code == 0xD0F6 }
            if (dpc == null) {
                error("Set the Z9 release mode dial to Quick release mode selection")
            }
        }
        val propCode = dpc.code
        val block = dpc.choices
        val currentBytes = dpc.currentValue
        // Continuous release mode values, in order of preference
        val candidates = listOf(2uL, 0x8019uL, 0x8010uL, 0x810FuL, 0x811EuL, 0x813CuL, 0x8178uL)
        val currentValue = bytesToLong(currentBytes).toULong()
        // The current value is kept when it is already a candidate and among the advertised
        // choices, which avoids a write. Otherwise the first candidate in list order that the
        // camera offers is chosen. For example, current 0x8010 with 0x8010 offered stays as it is,
        // while current 1 with choices 0x8019 and 2 picks 2.
        val target = block.firstOrNull { currentValue in candidates && bytesToLong(it.raw).toULong() == currentValue }
            ?: candidates.firstNotNullOfOrNull { desired ->
                block.firstOrNull { bytesToLong(it.raw).toULong() == desired }
            }
        if (target == null) {
            error("The camera does not advertise a continuous release mode")
        }

        // Records which property was changed (0x5013 or 0xD0F6) so the restore writes to the same
        // one.
        burstState = Coordinate(propCode)
        bufferA = currentBytes.copyOf()
        val afMode = presetList.firstOrNull { it.code == 0x5018 }
        bufferB = afMode?.takeIf { it.settable }?.currentValue?.copyOf()
        try {
            // Each property is written only when its current bytes differ from the target, so a
            // camera already in the right state needs no writes before the capture command.
            if (!currentBytes.contentEquals(target.raw)) session.setDevicePropValue(propCode, target.raw)
            if (afMode != null && afMode.settable) {
                val afSingle = byteArrayOf(0xFF.toByte(), 0xFF.toByte())
                if (!afMode.currentValue.contentEquals(afSingle)) session.setDevicePropValue(afMode.code, afSingle)
            }
            val response = session.initiateCaptureRecInMedia()
            logger.invoke("Burst capture started${describe(response)}")
            // Set only after the capture command succeeded, because terminateBurstCapture sends
            // its release command only when this flag is true.
            autoFocusLocked = true
        } catch (error: Throwable) {
            restoreBurstSettings(session)
            throw error
        }
    }

    /**
     * Asks the camera for a pairing code with 0x952B and tries three parsings in turn. First, a
     * payload of at least 8 bytes whose first four bytes read 4 little-endian, with bytes 4 to 7
     * all below 10: 04 00 00 00 01 02 03 04 gives "1234". Second, the first run of four digits in
     * the UTF-8, UTF-16LE or UTF-16BE decoding. Last, a 2- or 4-byte payload read as a number from
     * 0 to 9999 and zero-padded: 2A 00 gives "0042".
     */
    suspend fun requestPairingCode(session: NikonPtpSession, info: PtpDeviceInfo): String? {
        val out = logger
        if (!supportsOperation(0x952B.toShort(), info.operationsSupported)) {
            out.invoke("Skip 0x952B because operation is not advertised")
            return null
        }

        val payload = session.executeForData(0x952B.toShort(), emptyList())
        out.invoke("0x952B returned ${payload.size} bytes")

        var text: String? = null
        if (payload.size >= 8 && bytesToLong(payload.copyOf(4)).toInt() == 4) {
            val win = 4 until 8
            val bytes = win.let { if (it.isEmpty()) byteArrayOf() else payload.copyOfRange(it.first, it.last + 1) }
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
                // seq marks where the current digit run began and resets on any non-digit. As soon
                // as a run reaches four characters it is returned, so "ab12345" yields "1234".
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
                text = bytesToLong(payload).toInt().let { if (it in 0 until 10000) it.toString().padStart(4, '0') else null }
            }
        }
        // Only the masked form is logged, so the code's digits never reach the log.
        out.invoke(text?.let { "0x952B parsed pairing code: ${maskDigits(it)}" } ?: "0x952B returned no parseable pairing code (${payload.size} redacted bytes)")
        return text
    }

    /**
     * Sends AF Drive once and throws on any code other than 0x2001 or 0x2019. An operation that is
     * not advertised fails with IllegalStateException before anything is sent.
     */
    suspend fun triggerAfDrive() {
        val session = getActiveSession()
        if (!logOperationAdvertised("Nikon AF Drive", 0x90C1.toShort())) {
            error("Nikon AF Drive is not advertised by the camera")
        }
        val response = session.sendCommand(0x90C1.toShort())
        if (!isAcceptedCode(response.code)) {
            throw CameraException2(
                "Nikon AF Drive",
                response.code,
                response.params,
            )
        }
        logger.invoke("AF-ON accepted as ${CameraResponse.toResponseName(response.code)}")
    }

    /**
     * Returns the active session only when the camera advertises 0x9464; missing device info
     * counts as not advertised.
     */
    fun openPowerZoomSession(): NikonPtpSession {
        val session = getActiveSession()
        val info = cameraInfo
        if (info != null && supportsOperation(0x9464.toShort(), info.operationsSupported)) {
            return session
        }
        error("Nikon PowerZoomDrive is not advertised")
    }


    /**
     * Keeps a session open for pairing. A different previous pairing session is closed and shut
     * down first, with errors ignored, so at most one pairing connection is pending. Passing the
     * same session again only updates the host, port, type and device info.
     */
    suspend fun openSession(camera: NikonPtpSession, deviceName: String, port: Int, info: PtpDeviceInfo, type: CameraType) {
        val old = session2
        if (old != null && old !== camera) {
            runCatching { old.closeSession() }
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

    /**
     * Captures along the best path the camera offers. With no card storage and SDRAM capture
     * advertised, SDRAM is cleared (errors only logged) and used. Otherwise capture to media is
     * tried, and a 0x200F failure gets one retry after application mode. If that path is missing
     * or failed, standard InitiateCapture is used with the first known storage ID. Each success
     * returns the events read 250 ms later.
     */
    suspend fun capture(): Any? {
        val s = getActiveSession()
        prepareCapture(s)
        fetchOperationResults(s)
        // (-28480).toShort() is 0x90C0 and (-28153).toShort() is 0x9207, while 4110 is 0x100E.
        val supportsCaptureToSdram = logOperationAdvertised("Nikon InitiateCaptureRecInSdram", (-28480).toShort())
        if (cardStorages.isEmpty() && supportsCaptureToSdram) {
            logger.invoke("No available card detected; capture will use SDRAM")
            runCatching { s.deleteImagesInSdram() }
                .onFailure { logger.invoke("Pre-capture SDRAM cleanup skipped: ${it.message}") }
            val captureResponse = s.initiateCaptureRecInSdram()
            logger.invoke("Nikon SDRAM capture command accepted${describe(captureResponse)}")
            return getEvents(s, "after SDRAM capture", 250L)
        }
        val supportsCaptureToMedia = logOperationAdvertised("Nikon InitiateCaptureRecInMedia", (-28153).toShort())
        val supportsStandardCapture = logOperationAdvertised("Standard InitiateCapture", 4110.toShort())
        var nikonFailure: Throwable? = null
        if (supportsCaptureToMedia) {
            logger.invoke("Sending Nikon capture command")
            val nikonResponse = runCatching { s.initiateCaptureRecInMedia() }
            nikonResponse.getOrNull()?.let { captureResponse ->
                logger.invoke("Nikon capture command accepted${describe(captureResponse)}")
                return getEvents(s, "after capture", 250L)
            }
            nikonFailure = nikonResponse.exceptionOrNull()
            logger.invoke("Nikon capture failed: ${nikonFailure?.message}")
            (nikonFailure as? CameraException2)?.let { failure ->
                logger.invoke("Nikon capture response code: ${formatCode(failure.code)} params=${formatParams(failure.params)}")
                if (failure.code == 0x200F.toShort()) {
                    // Retry once after switching the camera to application mode
                    val retryResponse = retryCaptureAfterAccessDenied(s)
                    (retryResponse as CameraResponse?)?.let { captureResponse ->
                        logger.invoke("Nikon capture command accepted after application mode${describe(captureResponse)}")
                        return getEvents(s, "after capture app-mode retry", 250L)
                    }
                }
            }
        } else {
            logger.invoke("Skipping Nikon capture command because the camera did not advertise it")
        }

        if (!supportsStandardCapture) {
            throw nikonFailure ?: BaseException("Standard InitiateCapture is not advertised by the camera")
        }
        // The first cached storage ID is used, with one fresh query when the cache is empty. With
        // no ID available, the earlier Nikon failure is thrown in preference to the generic error.
        val storageId = (advertisedOps.firstOrNull() ?: run {
            queryStorageIds(s)
            advertisedOps.firstOrNull()
        } ?: throw (nikonFailure ?: IllegalStateException("No storage ID available for standard InitiateCapture"))).value
        val storageHex = Checks.toHex(storageId).uppercase(Locale.ROOT)
        logger.invoke("Falling back to standard InitiateCapture using StorageID 0x$storageHex")
        val captureResponse = s.initiateCapture(storageId)
        logger.invoke("Capture command accepted${describe(captureResponse)}")
        return getEvents(s, "after capture fallback", 250L)
    }

    /**
     * Clears the exposure poll state and the active flag that stops polling. It runs on Live View
     * start and stop and from resetState.
     */
    fun reset() {
        lastCaptureTime = 0L
        cancelRequested = false
        exposureValue = null
        active = false
    }

    /**
     * Forgets only the pairing session and its target fields; session itself is left alone. The
     * old pairing session is shut down only when force is set, and connectSession passes false
     * after it has shut the camera down itself.
     */
    suspend fun closeSession(force: Boolean) {
        val s = session2
        session2 = null
        deviceName = ""
        port = 0
        deviceType = CameraType.Computer
        // deviceInfo reads and writes cameraInfo, so this line also drops the cached device info
        // of the full session.
        deviceInfo = null
        if (force && s != null) runCatching { s.shutdown() }
    }

    /**
     * Restarts the stream. 0x9202 (EndLiveView) is sent only when Live View is believed active and
     * the operation is advertised, and its reply is logged but not checked. After up to 8
     * readiness polls 150 ms apart, 0x9201 is sent and must be accepted. liveViewActive stays
     * false between the stop and the new start, so a start that throws leaves it false.
     */
    suspend fun recoverLiveView() {
        val s = getActiveSession()
        val operationsSupported = cameraInfo?.operationsSupported ?: emptyList<DataTypes>()

        if (DataTypes((-28159).toShort()) !in operationsSupported) {
            error("Nikon StartLiveView is not advertised by the camera")
        }

        if (liveViewActive && DataTypes((-28158).toShort()) in operationsSupported) {
            logger.invoke("Live View recovery: resetting camera-side Live View state")
            val stopResponse = s.sendCommand((-28158).toShort())
            logger.invoke(
                "Live View recovery: EndLiveView returned ${CameraResponse.toResponseName(stopResponse.code)}" +
                    describe(stopResponse)
            )
        }
        liveViewActive = false
        focusMetadata = null
        runCommandWithDelay(s, "Live View frame recovery", 8, 150L)
        val startResponse = s.sendCommand((-28159).toShort())
        if (!isAcceptedCode(startResponse.code)) {
            throw CameraException2("Nikon StartLiveView recovery", startResponse.code, startResponse.params)
        }
        liveViewActive = true
        logger.invoke(
            "Live View recovery: stream restarted as ${CameraResponse.toResponseName(startResponse.code)}" +
                describe(startResponse)
        )
        runCommandWithDelay(s, "Live View recovery restart", 20, 150L)
    }

    /**
     * (-28477).toShort() is 0x90C3, the operation logged as DeleteImagesInSdram. When it is not
     * advertised, the method returns without error.
     */
    suspend fun clearSdram() {
        val s = getActiveSession()
        val supported = cameraInfo?.operationsSupported
        if (supported == null || DataTypes((-28477).toShort()) !in supported) {
            logger.invoke("SDRAM cleanup skipped because Nikon DeleteImagesInSdram is not advertised")
            return
        }

        val response = s.deleteImagesInSdram()
        logger.invoke("SDRAM objects cleared${describe(response)}")
    }

    // Restores the saved release mode first, then the saved burst number.
    private suspend fun restoreBurstSettings(s: NikonPtpSession) {
        val numberSet = bufferB
        val releaseModeOverride = bufferA
        val releaseModeOriginal = burstState

        // Each saved value is cleared only after a verified restore, so a failed restore keeps it
        // for the next prepareCapture. The 0x5018 restore is tried even when the release-mode
        // restore failed.
        if (releaseModeOriginal != null && releaseModeOverride != null) {
            val releaseDone = restoreWithVerification(s, releaseModeOriginal.value, releaseModeOverride, "Release mode")
            if (releaseDone) {
                burstState = null
                bufferA = null
            }
        }

        if (numberSet == null) return
        val numberDone = restoreWithVerification(s, 0x5018, numberSet, "Burst number")
        if (numberDone) bufferB = null
    }

    /**
     * Forgets everything learned from the camera: caches, device info, presets, the command queue,
     * Live View state and storage state. session, session2 and the connection fields are left as
     * they are, so a full teardown has to close those separately, as disconnect does.
     */
    internal fun resetState() {
        scheduler.clearCaches()
        capabilityReader.ioDispatcherProvider = emptySet<UInt>()
        capabilityReader.uiDispatcherProvider = emptyList<UInt>()
        cameraInfo = null
        presetList = emptyList()
        synchronized(captureState) {
            captureState.busy = false
            captureState.currentCommand = null
            captureState.pendingCommand = null
            captureState.queuedCount = 0
        }
        liveViewActive = false; ready = false; focusMetadata = null; lastLiveViewSequence = 0L; liveViewExSupported = true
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
        repeat(8) { attempt ->
            val error = runCatching {
                s.setDevicePropValue(property, originalBytes)
                val restored = s.getDevicePropValue(property)
                if (!restored.contentEquals(originalBytes)) {
                    throw IllegalStateException("$label read-back did not match the saved value")
                }
            }.exceptionOrNull()
            if (error == null) {
                logger("$label restored and verified after burst")
                return true
            }
            logger("$label restore attempt ${attempt + 1}/8 failed: ${error.message}")
            // No wait follows the eighth attempt. Between attempts there are up to 4 readiness
            // polls 150 ms apart, then 200 ms more.
            if (attempt < 7) {
                runCommandWithDelay(s, "$label restore retry", 4, 150)
                delay(200)
            }
        }
        logger("$label restore failed after 8 verified attempts; saved value retained")
        return false
    }

    /**
     * Sends only AF Drive (0x90C1), as the step that follows a StartTracking, and the error
     * message names it that way. The StartTracking command itself is sent by startTracking.
     */
    suspend fun startAfTracking() {
        val s = getActiveSession()
        val operation = 0x90C1.toShort()
        if (!logOperationAdvertised("Nikon AF Drive", operation)) {
            error("Nikon AF Drive is not advertised by the camera")
        }
        val response = s.sendCommand(operation)
        if (!isAcceptedCode(response.code)) {
            throw CameraException2("Nikon AF Drive after StartTracking", response.code, response.params)
        }
        logger("Nikon StartTracking subject selection confirmed with AF Drive")
    }

    // Restores burst settings left over from the previous capture before a new capture is accepted,
    // then re-reads the preset list.
    suspend fun prepareCapture(s: NikonPtpSession) {
        // With nothing pending, this returns without any camera traffic. Otherwise the camera gets
        // up to 12 polls 150 ms apart to become ready. If either saved value survives the restore,
        // the capture is refused with IllegalStateException.
        if (burstState == null && bufferB == null) return
        logger("Restoring pending burst properties before accepting a new capture")
        runCommandWithDelay(s, "Pending burst restore before capture", 12, 150)
        restoreBurstSettings(s)
        if (burstState != null || bufferB != null) {
            error("The previous burst settings could not be restored; wait for the camera to become ready")
        }
        readPresetList()
        transport.invoke()
    }

    /**
     * Requires 0x935A in the advertised operations. The code is passed on as given, null included,
     * and only a masked form is logged.
     */
    suspend fun confirmPairing(s: NikonPtpSession, info: PtpDeviceInfo, code: String?) {
        if (!info.operationsSupported.contains(DataTypes(0x935A.toShort()))) {
            error("Camera does not advertise Nikon ConfirmPairing")
        }
        if (code == null) {
            logger("Confirming Smart Device pairing without a user-visible code")
        } else {
            logger("Confirming pairing with user-provided code: " + maskDigits(code))
        }
        s.confirmPairing(code)
        logger("Pairing confirmed")
    }

    // One capture retry after the camera denied access; returns null when the retry was skipped or failed.
    suspend fun retryCaptureAfterAccessDenied(s: NikonPtpSession): CameraResponse? {
        logger("Nikon capture AccessDenied; preparing application mode before one retry")
        val prepared = applicationModeController.prepareAppControlMode(s, cameraInfo, "capture AccessDenied recovery")
        if (!prepared) {
            logger("Nikon capture retry skipped because application mode preparation was not accepted")
            return null
        }
        // A retry failure is logged and swallowed. capture then falls through to standard
        // InitiateCapture, still holding the original failure.
        val result = runCatching { s.initiateCaptureRecInMedia() }
        val error = result.exceptionOrNull()
        if (error != null) {
            logger("Nikon capture retry after application mode failed: " + error.message)
            if (error is CameraException2) {
                logger("Nikon capture retry response code: " + formatCode(error.code) + " params=" + formatParams(error.params))
            }
        }
        return result.getOrNull()
    }

    /**
     * Tears down any current connection, then runs the same connectSession flow as PTP/IP with
     * startWithDefaults' defaults, so the host is empty, the port 0 and the type Computer.
     */
    suspend fun openUsbTransport(device: UsbDevice) {
        disconnect()
        logger("Opening USB PTP transport")
        val usbTransport = UsbSerialConnection(context, device, logger, DispatchingCallback(this, 0))
        val session = NikonPtpSession(usbTransport) { logger(it) }
        startWithDefaults(session)
    }

    suspend fun applyIptcSettings(state: CameraInfo2): CameraInfo2 {
        val session = getActiveSession()
        val info = readCameraInfo()
        if (!info.copyrightWritable && !info.iptcWritable) {
            return Log2.fail("Camera has no writable copyright or IPTC controls")
        }
        if (info.copyrightWritable) {
            val artist = state.artist
            val copyright = state.copyright
            if (artist.length > 36 || copyright.length > 54) {
                return Log2.fail("Artist must be at most 36 characters and Copyright at most 54")
            }
            val text = artist + copyright
            for (ch in text) {
                if (ch < '\u0001' || ch >= '\u0080') {
                    return Log2.fail("Artist and Copyright require ASCII text")
                }
            }
            // Each field is written only when it differs from what readCameraInfo reported, but
            // all three are read back either way.
            if (artist != info.artist) session.setDevicePropString(53362, artist)
            if (state.copyright != info.copyright) session.setDevicePropString(53363, state.copyright)
            if (state.attachCopyright != info.attachCopyright) session.setDevicePropValue(53331, byteArrayOf(if (state.attachCopyright) 1u.toByte() else 0u.toByte()))
            // Read every value back to confirm the camera kept it.
            if (ByteReader(session.getDevicePropValue(53362)).readString() != state.artist) {
                return Log2.fail("Camera did not retain copyright settings")
            }
            if (ByteReader(session.getDevicePropValue(53363)).readString() != state.copyright) {
                return Log2.fail("Camera did not retain copyright settings")
            }
            if (session.getDevicePropValue(53331).firstOrNull()?.toInt()?.and(255) != if (state.attachCopyright) 1 else 0) {
                return Log2.fail("Camera did not retain copyright settings")
            }
        }
        if (info.iptcWritable) {
            if (state.selectedIptcPresetNumber !in 1..10) {
                return Log2.fail("IPTC preset must be between 1 and 10")
            }
            val requested = state.iptcFields ?: IptcPreset()
            // Apart from its id, an untouched preset equals an empty one.
            val fieldsChanged = requested.withId(201) != IptcPreset()
            if (state.autoAttachIptc && !fieldsChanged) {
                return Log2.fail("Enter at least one IPTC field before enabling automatic attachment")
            }
            if (fieldsChanged) {
                // The camera's current preset supplies the id, so the comparison and the write
                // differ only in fields, and an identical preset is not rewritten.
                val camera = session.getIptcPreset(state.selectedIptcPresetNumber).firstOrNull()
                    ?: return Log2.illegalState("Camera did not return the selected IPTC preset")
                val target = requested.withId(camera.id)
                if (target != camera) {
                    session.setIptcPresetInfo(state.selectedIptcPresetNumber, target)
                    if (session.getIptcPreset(state.selectedIptcPresetNumber).firstOrNull() != target) {
                        return Log2.fail("Camera did not retain the IPTC preset")
                    }
                }
            }
            // Property 53344 (0xD060) holds the preset number while automatic attachment is on and
            // 0 while it is off. It is written when the switch changes or, while on, when the
            // preset number changes. Its read-back through getSelectedPresetData must match.
            val active = if (state.autoAttachIptc) state.selectedIptcPresetNumber else 0
            if (state.autoAttachIptc != info.autoAttachIptc || state.autoAttachIptc && state.selectedIptcPresetNumber != info.selectedIptcPresetNumber) {
                session.setDevicePropValue(53344, byteArrayOf(active.toByte()))
            }
            if (session.getSelectedPresetData().firstOrNull()?.toInt()?.and(255) != active) {
                return Log2.fail("Camera did not retain IPTC automatic attachment")
            }
        }
        // The returned state is read fresh from the camera, not copied from the request.
        return if (info.presetsReadable) readIptcPreset(state.selectedIptcPresetNumber) else readCameraInfo()
    }
    /**
     * Connects over PTP/IP. When a PIN is given and a pairing session for the same host, port and
     * type is pending, that session is resumed as a direct retry, and the digits reach
     * confirmPairing. Otherwise the current connection is dropped and a new client is opened. For
     * example, pin "12-34" becomes "1234", and a pin with no digits counts as none. The port is
     * clamped into 1..65535.
     */
    suspend fun connect(
        deviceUuid: String,
        tcpPort: Int,
        pin: String?,
        streams: CameraType,
        clientPin: Boolean,
        socketFactory: SocketFactory? = null,
    ) {
        val safePort = tcpPort.coerceIn(1, 65535)
        val hostname = deviceUuid.trim()
        val enteredPin = pin?.filter { it.isDigit() }?.takeIf(String::isNotBlank)
        val pendingPinSession = enteredPin
        if (
            pendingPinSession != null &&
            session2 != null &&
            deviceName.equals(hostname) &&
            port == safePort &&
            deviceType === streams
        ) {
            logger("Reusing pending pairing session for $hostname:$safePort")
            startWithDefaults(
                session2!!,
                hostname,
                safePort,
                enteredPin,
                streams,
                deviceInfo,
                true,
                sessionId ?: UUID.randomUUID(),
                resetExistingSession = clientPin,
                socketFactory = socketFactory ?: SocketFactory.getDefault(),
            )
            return
        }
        disconnect()
        val initiator =
            if (clientPin) {
                // With clientPin, the identity saved for this host and port is reused, and a new
                // random UUID is used only when none was saved.
                pairingStore.loadPairingUuid(safePort, hostname) ?: UUID.randomUUID()
            } else {
                UUID.randomUUID()
            }
        sessionId = initiator
        logger("Opening PTP/IP transport to $hostname:$safePort")
        val target = createConnection(hostname, safePort, initiator, streams, socketFactory ?: SocketFactory.getDefault())
        startWithDefaults(
            target,
            hostname,
            safePort,
            enteredPin,
            streams,
            null,
            false,
            initiator,
            resetExistingSession = clientPin,
            socketFactory = socketFactory ?: SocketFactory.getDefault(),
        )
    }
    /**
     * (-27538).toShort() is 0x946E. A missing session or missing support returns through
     * Log2.precondition. Only 8193 (0x2001) counts as success, so a 0x2019 reply throws here.
     */
    suspend fun sendCameraSettingData(data: ByteArray) {
        val target = session ?: return Log2.precondition("Camera session is not open")
        // Nikon SendCameraSettingData operation
        val info = cameraInfo
        if (info == null || !supportsOperation((-27538).toShort(), info.operationsSupported)) {
            return Log2.precondition("Camera menu preset export is not supported")
        }
        val response = target.sendCommand((-27538).toShort(), data = data)
        if (response.code.toInt() != 8193) {
            throw CameraException2("Nikon SendCameraSettingData", response.code, response.params)
        }
    }
    /**
     * The order of calls matters: the transport connects, GetDeviceInfo is read before any session
     * exists, and only then is OpenSession sent. The returned info decides in connectSession
     * whether pairing is needed.
     */
    suspend fun openPtpSession(camera: NikonPtpSession): PtpDeviceInfo {
        camera.connect()
        logger("Sending GetDeviceInfo")
        val info = camera.getCameraInfo()
        logger("Device: ${info.getDeviceName()}")
        logger("Sending OpenSession")
        camera.openSession()
        logger("PTP session opened")
        return info
    }
    /**
     * Refuses to switch without App Control Override or while recording. Afterwards the full
     * preset list is resynced and transport is invoked.
     */
    suspend fun setPhotoVideoMode(video: Boolean) {
        if (!ready) return Log2.precondition("Enable App Control Override before switching Photo/Video mode")
        if (captureState.recording) return Log2.precondition("Photo/Video mode cannot be switched while recording")
        val target = getActiveSession()
        applicationModeController.setLiveViewSelector(target, cameraInfo, photo = !video)
        readPresetList()
        transport.invoke()
    }

    /**
     * Central connection step. Device info comes from the cache or from a fresh openPtpSession. A
     * camera advertising more than 9 operations, 0x90C0 among them, gets the full session.
     * Otherwise pairing runs: on the first pass the code is requested and the camera kept as
     * session2, and a Computer connection without a PIN stops with NikonPairingException. Once a
     * PIN is present, pairing is confirmed, this connection is torn down, and reconnectWithRetry
     * opens the full session.
     */
    suspend fun connectSession(
        camera: NikonPtpSession,
        host: String,
        port: Int,
        ssid: String?,
        deviceType: CameraType,
        cachedDeviceInfo: PtpDeviceInfo?,
        isDirectRetry: Boolean = false,
        sessionId: UUID,
        isPairing: Boolean = false,
        isNFC: Boolean = false,
        socketFactory: SocketFactory
    ) {
        try {
            // A cached device info skips connect, GetDeviceInfo and OpenSession. connect's reuse
            // path passes one; the other calls in this class pass null.
            val deviceInfo = cachedDeviceInfo ?: openPtpSession(camera)

            // The camera already advertises operation 0x90C0: start the full session directly.
            if (deviceInfo.operationsSupported.size > 9 &&
                deviceInfo.operationsSupported.contains(DataTypes(0x90C0.toShort()))
            ) {
                // On a direct retry session2 is this camera itself, so closing it here would shut
                // down the connection being promoted.
                if (!isDirectRetry) {
                    closeSession(true)
                }
                this.sessionId = sessionId
                if (isNFC) {
                    if (!host.isBlank() && port in 1..65535) {
                        // Saves this session's UUID under the host and port key, which connect
                        // loads later when clientPin is set.
                        val key = ConnectionStore.pairingKey(port, host)
                        val obj = pairingStore.loadPairings()
                        obj.put(key, sessionId.toString())
                        pairingStore.prefs.edit().putString("pairings", obj.toString()).apply()
                    }
                }
                this.session = camera
                initializeSession(camera, deviceInfo)
                return
            }

            // The code is requested before the camera is stored as session2, and the exception
            // carries that code to the prompt.
            if (!isDirectRetry) {
                val code = requestPairingCode(camera, deviceInfo)
                openSession(camera, host, port, deviceInfo, deviceType)
                if (deviceType == CameraType.Computer && ssid.isNullOrBlank()) {
                    throw NikonPairingException(port, host, code)
                }
            } else {
                this.deviceName = host
                this.port = port
            }
            if (deviceType == CameraType.Computer && ssid.isNullOrBlank()) {
                throw NikonPairingException(port, host, null)
            }

            // eventQueue receives the connection type before confirmation starts.
            eventQueue.invoke(deviceType)
            // Only a Computer connection sends the PIN; a SmartDevice confirms with null.
            confirmPairing(camera, deviceInfo, if (deviceType == CameraType.Computer) ssid else null)
            logger("Pairing accepted, reconnecting full-session")
            try {
                camera.closeSession()
            } catch (_: Throwable) {
            }
            try {
                camera.shutdown()
            } catch (_: Throwable) {
            }
            // The pairing connection is closed and all cached camera state cleared before
            // reconnecting, so the full session starts from an empty presetList and no device
            // info.
            closeSession(false)
            resetState()
            reconnectWithRetry(host, port, sessionId, deviceType, isNFC, socketFactory)
            return
        } catch (t: Throwable) {
            // session is released only when it is this camera, so a failure here cannot drop an
            // unrelated open session.
            if (session == camera) {
                session = null
            }
            // A pairing exception skips the shutdown so that session2 stays open for the PIN
            // entry. It still passes through resetState below and is rethrown.
            if (t is NikonPairingException) {
                logger("Pairing required; keeping pairing session open for user confirmation")
            } else {
                try {
                    camera.shutdown()
                } catch (_: Throwable) {
                }
                if (session2 === camera) {
                    closeSession(false)
                }
                // With a PIN given, a rejection or a pairing-related error is turned into a new
                // pairing prompt. The exception is a camera that lacks ConfirmPairing, which falls
                // through as a plain failure.
                if (ssid != null && !host.isBlank() && port in 1..65535) {
                    val message = t.message?.trim()
                    if (message != null &&
                        !message.contains("does not advertise Nikon ConfirmPairing", ignoreCase = true) &&
                        (isConnectionRejected(t) || message.contains("ConfirmPairing", ignoreCase = true) ||
                            t is CameraException2 && message.contains("pairing", ignoreCase = true))
                    ) {
                        logger("Pairing confirmation failed for $host:$port; keeping the saved identity and pairing prompt")
                        throw NikonPairingException(port, host, null)
                    }
                }

                val stableId = pairingStore.getOrCreateStableGuid()
                // Retry once with the app's stable identity when the route identity was rejected.
                if (isPairing && ssid == null && !host.isBlank() && port in 1..65535 && isConnectionRejected(t) &&
                    sessionId != stableId && !isDirectRetry
                ) {
                    logger("Legacy PTP/IP route identity rejected for $host:$port; retrying with the app's stable identity")
                    this.sessionId = stableId
                    // The retry passes isPairing false, so this branch cannot repeat. If the
                    // stable identity is also rejected later, that lands in the next branch
                    // instead.
                    val retryCamera = createConnection(host, port, stableId, deviceType, socketFactory)
                    connectSession(
                        retryCamera, host, port, ssid, deviceType, cachedDeviceInfo, false, stableId, false, isNFC,
                        socketFactory
                    )
                    return
                }
                if (ssid == null && !host.isBlank() && port in 1..65535 && isConnectionRejected(t) &&
                    sessionId == stableId && !isDirectRetry
                ) {
                    logger(
                        "Camera rejected the app's stable PTP/IP identity for $host:$port via $deviceType" +
                            "; camera-side authorization is required"
                    )
                    // State is cleared before throwing, so a later attempt starts without this
                    // camera's info.
                    resetState()
                    val error = CameraAuthorizationException(
                        "Camera authorization is required for the selected network menu at $host:$port"
                    )
                    error.initCause(t)
                    throw error
                }
            }
            logger("Connect failed; closing PTP session: ${t.message}")
            resetState()
            throw t
        }
    }

    /**
     * Unlike triggerAfDrive, a missing AfDriveCancel (0x9206) only logs and returns.
     */
    suspend fun cancelAfDrive() {
        val session = getActiveSession()
        val p: PtpDeviceInfo? = cameraInfo
        if (p == null || !p.operationsSupported.contains(DataTypes(0x9206.toShort()))) {
            logger.invoke("AF-ON release: Nikon AfDriveCancel is not advertised")
            return
        }
        val response: CameraResponse = session.sendCommand(0x9206u.toShort())
        val responseCode = response.code
        if (!isAcceptedCode(responseCode)) {
            throw CameraException2("Nikon AF Drive Cancel", responseCode, response.params)
        }
        logger.invoke("AF-ON released as ${CameraResponse.toResponseName(responseCode)}")
    }

    /**
     * Checks, before starting, for photo mode, no recording, no other special mode, valid interval
     * settings, and HDR, bracketing and dehaze all off. Pixel shift starts by writing 1,0 to
     * property 0x1D045 and taking a normal capture. The other modes use InitiateOpenCapture with
     * the mode code and return the events read 250 ms later.
     */
    suspend fun startSpecialShooting(mode: InputFlow): Any? {
        val session = getActiveSession()
        val p: PtpDeviceInfo? = cameraInfo
        val opcodes = p?.operationsSupported ?: emptyList<DataTypes>()
        // A first byte of 1 in property 0xD1A6 means the camera is not in photo mode
        val captureMode = presetList.firstOrNull { it.code == 0xD1A6 }
        val maybeB: Byte? = captureMode?.raw?.firstOrNull()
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
        if (modeCode != null) {
            try {
                // GetOpenCaptureInfo is optional. A failure is logged, openCapture stays null, and
                // the interval check below then passes.
                openCapture = session.getOpenCaptureInfo(modeCode)
            } catch (e: Throwable) {
                logger.invoke("GetOpenCaptureInfo before " + mode.name + " was unavailable: " + e.message)
            }
        }
        // For pixel shift the blocking property is 0x1D002. For the other modes it is 0x1D045, the
        // property pixel shift itself sets. Any non-zero value counts as active.
        val activeProperty = if (mode == InputFlow.PixelShift) getPropertyValue(this, 0x1D002u) else getPropertyValue(this, 0x1D045u)
        val hasActive = activeProperty != null && activeProperty != 0uL
        if (hasActive == true) {
            error("Another special shooting mode is already active")
        }
        val defaultIntervalTime = mode == InputFlow.Interval && openCapture != null
        // For example, an interval mode whose info reports intervalTime 0 or shotCount 0 is
        // refused, while one without any info is allowed.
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
        // Collects the names of every interfering mode whose property is non-zero, so a single
        // error lists all of them, for example "Turn off HDR, dehaze before special shooting".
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
            // Release mode values that block pixel shift, compared with property 0x5013; in hex
            // they are 0x8011, 0x810F, 0x811E, 0x813C and 0x8178. The last four also appear in
            // startBurstCapture's continuous candidates. A missing property gives null, which
            // matches none of them.
            val flag4 = arrayOf(32785uL, 33039uL, 33054uL, 33084uL, 33144uL)
            val unsupportedReleaseModes = flag4.asList()
            val releaseMode = getPropertyValue(this, 0x5013u)
            if (unsupportedReleaseModes.contains(releaseMode)) {
                error("The current release mode is incompatible with pixel shift shooting")
            }
        }
        if (mode == InputFlow.PixelShift) {
            val property = presetList.find {
                it.code == 0x1D045
            }
            if (property == null) {
                error("Pixel shift shooting is not advertised by this camera")
            }
            if (!property.settable) {
                error("Pixel shift shooting is not writable on this camera")
            }
            session.setDevicePropValue(property.code, byteArrayOf(1.toByte(), 0.toByte()))
            // If the capture throws, pixel shift is switched off again and the capture error is
            // thrown either way; an error from the switch-off is discarded.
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
        val supportsOpenCaptureV = opcodes.contains(DataTypes(0x9445.toShort()))
        if (supportsOpenCaptureV == false) {
            error("Nikon InitiateOpenCaptureV is not advertised")
        }
        // checkNotNull fails for a mode without a mode code. Pixel shift has already returned
        // above, so only the other modes reach this line.
        val response = session.initiateOpenCapture(checkNotNull(mode.modeCode))
        logger.invoke("${mode.name} started as ${CameraResponse.toResponseName(response.code)}")
        return getEvents(session, "after ${mode.name} start", 250L)
    }

    /**
     * Sends EndTracking even when it is not advertised, only logging that. Live View must be
     * active.
     */
    suspend fun endTracking(): Any? {
        val session = getActiveSession()
        if (!liveViewActive) {
            error("Live View is not active")
        }
        if (!logOperationAdvertised("Nikon EndTracking", 0x9425u.toShort())) {
            logger.invoke("Nikon EndTracking is not advertised; trying the vendor command for legacy compatibility")
        }
        val response = session.sendCommand(0x9425u.toShort())
        val responseCode = response.code
        if (!isAcceptedCode(responseCode)) {
            throw CameraException2("Nikon EndTracking", responseCode, response.params)
        }
        logger.invoke("Nikon EndTracking accepted as ${CameraResponse.toResponseName(responseCode)}")
        return Unit
    }

    /**
     * Returns at once when already recording, and also when preparation finds that recording
     * became active. Otherwise it starts recording, waits for readiness (up to 40 polls 100 ms
     * apart), reads events, and then marks captureState recording with a fresh start time. The
     * 2000 ms guards in recordEvent and getLiveViewFrame measure from that time.
     */
    suspend fun startMovieRecording(): Any? {
        val session = getActiveSession()
        if (captureState.recording) {
            return Unit
        }
        if (!logOperationAdvertised("Nikon StartMovieRecord", 0x920Au.toShort())) {
            error("Nikon StartMovieRecord is not advertised by the camera")
        }
        if (!prepareMovieRecord(session)) {
            return Unit
        }
        logger.invoke("Sending Nikon StartMovieRecord")
        val startedMovie = runCatching { session.startMovieRecord() }.fold(
            onSuccess = { it },
            onFailure = { throwable ->
                if (throwable is CameraException2) {
                    logger.invoke("StartMovieRecord response code: ${formatCode(throwable.code)}")
                }
                if (throwable !is CameraException2 || throwable.code != 0xA004u.toShort()) {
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

        // These fields are written together under the monitor, so recordEvent and getLiveViewFrame
        // never see recording true without its start time.
        synchronized(captureState) {
            captureState.recording = true
            captureState.recordingStartedAt = captureState.clock.now()
            captureState.lastError = null
            captureState.retryCount = 0
        }
        transport.invoke()

        val action = describe(startedMovie)
        val old = startedMovie.params.map { it.value.toUInt() }
        // For example, a first parameter of 1 logs destination=external recorder, 5 logs
        // destination=0x5, and no parameters logs nothing.
        val destinationText = when (old.firstOrNull()) {
            0u -> " destination=card"
            1u -> " destination=external recorder"
            2u -> " destination=card and external recorder"
            null -> ""
            else -> " destination=0x${old.first().toString(16).uppercase()}"
        }
        logger.invoke("Recording started$action$destinationText")
        return Unit
    }

    /**
     * Steps the flicker-reduction shutter speed toward a higher speed when [steps] is positive and
     * toward a lower speed when it is negative; zero does nothing.
     */
    suspend fun adjustFlickerShutter(steps: Int) = run {
        // Only the sign of steps matters: 3 and 1 both send one command with first parameter 0,
        // and any negative value sends 1. Replies 0x2001 and 0x2019 are accepted, and then
        // property 118845 (0x1D03D) is refreshed.
        if (steps == 0) return@run
        val camera = getActiveSession()
        require(cameraInfo
                ?.operationsSupported
                ?.contains(DataTypes(0x9463.toShort())) == true
        ) {
            "Nikon SetFlickerReductionShutterSpeed is not advertised"
        }
        val target = if (steps > 0) 0u else 1u
        val direction = if (steps > 0) "higher speed" else "lower speed"
        logger("Stepping high-frequency flicker shutter toward $direction")
        val response =
            camera.sendCommand(
                0x9463.toShort(),
                listOf(Coordinate(target), Coordinate(1u)),
            )
        if (response.code != 0x2001.toShort() && response.code != 0x2019.toShort()) {
            throw CameraException2(
                "Nikon SetFlickerReductionShutterSpeed",
                response.code,
                response.params,
            )
        }
        fetchForCommand(118845)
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
        require(liveViewActive) { "Live View is not active" }
        require(
            mode != AutofocusMode.Tracking,
        ) { "Tracking must release the camera command queue while awaiting Live View frames" }
        require(
            logOperationAdvertised(
                "Nikon ChangeAfArea",
                0x9205.toShort(),
            ),
        ) { "Nikon ChangeAfArea is not advertised by the camera" }
        require(
            mode == AutofocusMode.PointOnly ||
                    mode == AutofocusMode.MovePoint ||
                    logOperationAdvertised(
                        "Nikon AF Drive",
                        0x90C1.toShort(),
                    ),
        ) { "Nikon AF Drive is not advertised by the camera" }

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
        // In PointOnly mode a running AF drive is cancelled first, when 0x9206 is advertised,
        // before the area moves.
        if (mode == AutofocusMode.PointOnly) {
            val info = cameraInfo
            if (info != null && info.operationsSupported.contains(DataTypes(0x9206.toShort()))) {
                // A failed AfDriveCancel only gets logged; the focus move goes on.
                runCatching { camera.sendCommand(0x9206.toShort()) }
                    .onSuccess { cancel ->
                        logger("Nikon AfDriveCancel before focus: ${cancel.code}")
                    }
                    .onFailure { error ->
                        logger("Nikon AfDriveCancel before focus skipped: ${error.message}")
                    }
            }
        }

        val changeAf =
            camera.sendCommand(
                0x9205.toShort(),
                listOf(Coordinate(focusRect.x), Coordinate(focusRect.y)),
            )
        if (!isAcceptedCode(changeAf.code)) {
            throw CameraException2("Nikon ChangeAfArea", changeAf.code, changeAf.params)
        }
        logger("Nikon ChangeAfArea accepted as ${changeAf.code}")

        if (mode == AutofocusMode.PointOnly || mode == AutofocusMode.MovePoint) {
            logger("Live View focus point moved without AF Drive")
            return@run
        }

        val drive =
            camera.sendCommand(
                0x90C1.toShort(),
            )
        if (!isAcceptedCode(drive.code)) {
            throw CameraException2("Nikon AF Drive", drive.code, drive.params)
        }
        logger("Nikon AF Drive accepted as ${drive.code} mode=$mode")
        if (mode != AutofocusMode.AutofocusAndCapture) return@run

        // The photo-mode check comes after AF Drive, so a camera that is not in photo mode still
        // focuses before the release is refused. The camera then gets up to 40 readiness polls 60
        // ms apart (about 2.4 s) to finish AF before capture.
        val modeProperty =
            presetList.firstOrNull { it.code == 0xD1A6 }
        val currentMode = modeProperty?.raw?.firstOrNull()
        require(currentMode != 1.toByte()) { "Touch shutter is available only in photo mode" }

        val afCompleted =
            runCommandWithDelay(camera, "Touch shutter autofocus", 40, 60L)
        require(afCompleted) { "Touch AF did not complete; shutter release cancelled" }
        logger("Touch AF completed; releasing shutter")
        capture()
    }

    /** Releases the shutter once touch AF has completed, in photo mode only. */
    suspend fun releaseShutterAfterTouchAf() {
        // a first byte of 1 in property 0xD1A6 means the camera is not in photo mode
        val mode = presetList
            .firstOrNull { it.code == 53670 }
            ?.currentValue
            ?.firstOrNull()
        // A missing property or empty value lets the release proceed; error throws before
        // capture is reached.
        if (mode != null && mode.toInt() == 1) {
            error("Touch shutter is available only in photo mode")
        }
        logger("Touch AF completed according to Nikon DeviceReady; releasing shutter")
        capture()
    }

    /** Steps the range property mode by areaPosition steps, then reads it back. */
    suspend fun applyFocusSettings(
        mode: Int,
        areaPosition: Int,
    ) = run {
        val camera = getActiveSession()
        capabilityReader.setRangeProperty(camera, cameraInfo, presetList, mode.toUInt(), areaPosition)
        // mode serves as both the property code and the refresh key, so codes 20494 and 53670
        // trigger a full resync.
        fetchForCommand(mode)
    }

    /** Formats the given storage if it is among the known storages, then fetches the results. */
    suspend fun selectStorage(storageId: Int) = run {
        val camera = getActiveSession()
        require(
            cameraInfo?.operationsSupported?.run { contains(DataTypes(0x100F.toShort())) } ==
                    true,
        ) { "Storage formatting is not advertised by the camera" }
        // IDs come from the cache or from one fresh query, and an empty result fails the
        // membership check.
        val knownStorageIds = advertisedOps
            .ifEmpty { queryStorageIds(camera) }
        require(knownStorageIds.contains(Coordinate(storageId))) { "The selected storage is not available" }

        camera.formatStore(storageId, 3)
        fetchOperationResults(camera)
    }

    /**
     * All three drive parameters are 0. The same 250 ms pause and property refresh as in
     * recallZoomPosition follow.
     */
    suspend fun stopPowerZoom() {
        val camera = openPowerZoomSession()
        logger("Stopping Power Zoom")
        val response =
            camera.sendCommand(
                0x9464.toShort(),
                listOf(Coordinate(0u), Coordinate(0u), Coordinate(0u)),
            )
        verifyResponse(response)
        delay(250L)
        awaitPendingPairing()
    }

    /**
     * Downloads the camera's settings data with Nikon GetCameraSettingData.
     */
    suspend fun exportCameraSettings(): ByteArray {
        // Requires the full session and 0x946D. Only 0x2001 counts as success, and a success
        // without data fails through requireNotNull.
        val camera = requireNotNull(session) { "Camera session is not open" }
        require(
            cameraInfo?.operationsSupported?.run { contains(DataTypes(0x946D.toShort())) } ==
                    true,
        ) { "Camera menu preset import is not supported" }
        val response =
            camera.sendCommand(
                0x946D.toShort(),
            )
        if (response.code != 0x2001.toShort()) {
            throw CameraException2("Nikon GetCameraSettingData", response.code, response.params)
        }
        return requireNotNull(response.data) { "Nikon GetCameraSettingData returned no data" }
    }

    /**
     * Stops movie recording with Nikon EndMovieRecord.
     *
     * When the camera answers that the operation or a parameter is not supported, the recording
     * state is reset and the answer is logged instead of failing.
     */
    suspend fun stopMovieRecord() {
        val camera = getActiveSession()

        // A recording started outside this controller is picked up from the prohibition flags
        // before the skip decision.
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
                0x920B.toShort(),
            )
        ) { "Nikon EndMovieRecord is not advertised by the camera" }
        logger("Stopping recording with Nikon EndMovieRecord")
        val endRecord = camera.endMovieRecord()
        if (isAcceptedCode(endRecord.code)) {
            // An accepted stop waits for readiness (up to 40 polls 100 ms apart) and reads events
            // before marking the recording stopped.
            applicationModeController
                .awaitDeviceReady(
                    camera,
                    cameraInfo,
                    "EndMovieRecord completion",
                    40,
                    100L,
                )
            logger("Recording stopped${describe(endRecord)}")
            getEvents(camera, "after stop record", 250L)
            captureState.markStopped()
            transport.invoke()
            return
        }

        // 0x2005 and 0x2006 also mark the recording stopped, so local state does not stay
        // "recording" when the camera refuses the stop command.
        when (endRecord.code) {
            0x2005.toShort(),
            0x2006.toShort(),
                -> {
                captureState.markStopped()
                transport.invoke()
                logger("Stop MovieRecord ignored as ${endRecord.code}${describe(endRecord)}")
                getEvents(camera, "after stop record", 250L)
                return
            }

            else ->
                throw CameraException2(
                    "Nikon EndMovieRecord",
                    endRecord.code,
                    endRecord.params,
                )
        }
    }

    /**
     * Fetches one frame, updates focus metadata and recording state from its header, polls
     * exposure, and returns the frame with the exposure values. A frame without metadata leaves
     * the previous focusMetadata in place.
     */
    suspend fun getLiveViewFrame(): FrameResult {
        val session = getActiveSession()
        val frame = getLiveViewImage(session)
        lastLiveViewSequence++

        frame.focusMetadata?.let { metadata ->
            focusMetadata = metadata
            val headerState = metadata.videoRecordingInformation
            var stateChange = false
            // Header flips shortly after a local start/stop are ignored; a stop needs three
            // consecutive "stopped" headers before it is accepted.
            synchronized(captureState) {
                stateChange = false
                // For example, with recording started 5 s ago, three frames in a row reporting 0
                // make the third one call markStopped, and a frame reporting 1 in between resets
                // the count. A 1 that arrives within 2 s of a local stop is ignored unless
                // recording is already set. Any other header value changes nothing.
                if (headerState == null || headerState != 1) {
                    if (headerState != null && headerState == 0) {
                        if (!captureState.recording) {
                            captureState.mismatchCount = 0
                        } else {
                            val startedAt = captureState.recordingStartedAt
                            if (startedAt != null && captureState.clock.now().toLong() - startedAt < 2000L) {
                                captureState.mismatchCount = 0
                            } else if (++captureState.mismatchCount >= 3) {
                                stateChange = captureState.markStopped()
                            }
                        }
                    }
                } else {
                    captureState.mismatchCount = 0
                    val stoppedAt = captureState.recordingStoppedAt
                    if (captureState.recording || stoppedAt == null ||
                        captureState.clock.now().toLong() - stoppedAt >= 2000L
                    ) {
                        stateChange = captureState.markRecording()
                    }
                }
            }
            // transport is invoked outside the monitor, and only when markStopped or markRecording
            // reported a change.
            if (stateChange) {
                val state = if (captureState.recording) "recording" else "stopped"
                logger("Recording state synchronized from Live View header: $state")
                transport.invoke()
            }
        }
        // Runs after every frame, but the camera is read at most once per 200 ms.
        pollExposureStatus(session)

        return FrameResult(
            frame.jpegData,
            frame.width,
            frame.height,
            frame.focusMetadata,
            cancelRequested,
            exposureValue,
        )
    }

    /**
     * When 0x9209 is advertised, the IDs come from session.getEventList; otherwise they come from
     * getObjectHandles. If that first try fails, getObjectHandles is called once more. If that
     * also fails, cardStorages is emptied, advertisedOps keeps its old value and an empty list is
     * returned.
     */
    suspend fun queryStorageIds(session: NikonPtpSession): List<Coordinate> {
        val preferred = runCatching {
            val info = cameraInfo
            // 0x9209: Nikon GetVendorStorageIDs
            if (info != null && info.operationsSupported.contains(DataTypes(0x9209.toShort()))) {
                val ids = session.getEventList()
                logger("Using Nikon GetVendorStorageIDs")
                ids
            } else {
                session.getObjectHandles()
            }
        }
        preferred.onSuccess { ids ->
            advertisedOps = ids
            logger("StorageIDs: " + ids.joinToString { FunctionDispatcher(10).invoke(it) as String })
        }
        preferred.onFailure { error ->
            logger("Preferred storage ID query failed: ${error.message}")
        }
        if (preferred.isSuccess) {
            return preferred.getOrThrow()
        }

        val fallback = runCatching { session.getObjectHandles() }
        fallback.onSuccess { ids ->
            advertisedOps = ids
            logger("Fallback StorageIDs: " + ids.joinToString { FunctionDispatcher(11).invoke(it) as String })
        }
        fallback.onFailure { error ->
            cardStorages = emptyList()
            logger("GetStorageIDs skipped: ${error.message}")
        }
        return fallback.getOrDefault(emptyList())
    }

    /**
     * The value must be exactly eight digits, a T, then six digits. It is written as a string to
     * property 20497 (0x5011), and that property is refreshed.
     */
    suspend fun setCameraDateTime(value: String) {
        val dateTime = Pattern.compile("\\d{8}T\\d{6}")
        require(dateTime.matcher(value).matches()) {
            "Camera date and time must use yyyyMMdd'T'HHmmss"
        }
        val session = getActiveSession()
        session.setDevicePropString(20497, value)
        fetchForCommand(20497)
    }

    /**
     * cameraInfo is set first because queryStorageIds reads it to choose the storage ID call. Then
     * storage IDs and storage info are read, twelve capabilities are logged, and the full property
     * sync fills presetList.
     */
    suspend fun initializeSession(
        session: NikonPtpSession,
        deviceInfo: PtpDeviceInfo,
    ) {
        cameraInfo = deviceInfo
        applicationModeController.bootstrapDevice(session, deviceInfo)
        queryStorageIds(session)
        fetchOperationResults(session)
        val ops =
            cameraInfo?.operationsSupported?.toSet()
                ?: emptySet()
        listOf(
            "GetStorageIDs" to DataTypes(0x1004),
            "SetDevicePropValue" to DataTypes(0x1016),
            "Nikon ChangeCameraMode" to DataTypes(0x90C2.toShort()),
            "Nikon StartLiveView" to DataTypes(0x9201.toShort()),
            "Nikon AF Drive" to DataTypes(0x90C1.toShort()),
            "Nikon ChangeAfArea" to DataTypes(0x9205.toShort()),
            "Nikon SetFlickerReductionShutterSpeed" to DataTypes(0x9463.toShort()),
            "Nikon PowerZoomDrive" to DataTypes(0x9464.toShort()),
            "Standard InitiateCapture" to DataTypes(0x100E),
            "Nikon InitiateCaptureRecInMedia" to DataTypes(0x9207.toShort()),
            "Nikon StartMovieRecord" to DataTypes(0x920A.toShort()),
            "Nikon EndMovieRecord" to DataTypes(0x920B.toShort()),
        ).forEach { (name, code) ->
            val state = if (code in ops) "supported" else "not advertised"
            logger("Capability $name ${DataTypes.format(code.code)}: $state")
        }
        presetList = capabilityReader.syncAllProperties(session, deviceInfo)
    }


    /**
     * Reads the prohibition flags and marks recording when bit 10 is set. It returns true only
     * when markRecording reported a change, so transport is invoked once. An unreadable condition
     * returns false.
     */
    suspend fun restoreRecordingState(session: NikonPtpSession, reason: String): Boolean {
        val condition = applicationModeController.readMovieRecProhibition(session) ?: return false
        if (!CommonUtils2.isBitSet(condition.flags, 10)) return false
        val changed = captureState.markRecording()
        if (changed) {
            logger("Recording state restored from MovieRecProhibitionCondition: $reason")
            transport.invoke()
        }
        return changed
    }



    /**
     * A clock write answered with 0x2002 does not stop the sync; it is logged and reported as
     * false. The three timecode properties are then written, with origin appended after 5, 0, 0, 0
     * for nine bytes in all, and every property value is refreshed.
     */
    suspend fun syncTimecode(dateTime: String, origin: ByteArray): Boolean {
        val dateTimePattern = Pattern.compile("\\d{8}T\\d{6}")
        require(dateTimePattern.matcher(dateTime).matches()) {
            "Camera date and time must use yyyyMMdd'T'HHmmss"
        }
        require(origin.size == 5) {
            "TimeCodeOrigin must contain exactly five UInt8 values"
        }
        val session = getActiveSession()
        val dateTimeSet = try {
            session.setDevicePropString(20497, dateTime)
            true
        } catch (error: CameraException2) {
            if (error.responseCode != 0x2002.toShort()) throw error
            logger("Timecode synchronization continuing after camera clock write was rejected")
            false
        }
        session.setDevicePropValue(0xD1FB, byteArrayOf(2))
        session.setDevicePropValue(0xD1FC, byteArrayOf(1))
        session.setDevicePropValue(0xD1FD, byteArrayOf(5, 0, 0, 0) + origin)
        updateDeviceState()
        return dateTimeSet
    }

    /**
     * Request a property change and refresh the written property afterwards.
     */
    suspend fun sendPropertyCommand(code: Int, value: String) {
        val camera = getActiveSession()
        capabilityReader.setEnumProperty(camera, cameraInfo, presetList, code.toUInt(), value)
        fetchForCommand(code)
    }

    /**
     * Accepts 0xD053 in both states and 0xD060 only for turning off; other codes throw before the
     * camera is contacted. The write is confirmed by reading back exactly one byte, 1 or 0.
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
        if (!property.settable) {
            throw IllegalArgumentException("Metadata attachment property is read-only")
        }
        val camera = getActiveSession()
        val value = byteArrayOf(if (attached) 1 else 0)
        camera.setDevicePropValue(code, value)
        val verifiedValue = camera.getDevicePropValue(code)
        if (!verifiedValue.contentEquals(value)) {
            throw IllegalStateException("Camera did not retain metadata attachment setting")
        }
        fetchForCommand(code)
    }

    /** Builds the PTP/IP client; the disconnect listener reads the finished client through [client]. */
    fun createConnection(
        ip: String,
        port: Int,
        guid: UUID,
        deviceType: CameraType,
        socketFactory: SocketFactory
    ): NikonPtpSession {
        // client is assigned only after the PtpIpSession is built. Until then, and for any client
        // that is no longer session, errorHandler drops errors instead of passing them to
        // errorCallback.
        var client: NikonPtpSession? = null

        // The name sent to the camera depends on the connection type, and only SmartDevice sets
        // sendNameFlag.
        val deviceName = when (deviceType) {
            CameraType.SmartDevice -> "iOS Device"
            CameraType.Computer -> "ZConsole Android"
        }

        val ptpUuid = guid
        // Socket events go through recordEvent with an empty context, the same path polled events
        // take.
        val connection = PtpIpSession(
            host = ip,
            port = port,
            friendlyName = deviceName,
            sendNameFlag = deviceType == CameraType.SmartDevice,
            guid = ptpUuid,
            logger = { logger(it) },
            eventCallback = { recordEvent("", it.eventCode, it.parameters) },
            errorHandler = { message -> if (client != null && client === session) errorCallback.invoke(PtpProtocolException(message)) },
            socketFactory = socketFactory,
        )

        val camera = NikonPtpSession(connection) { logger(it) }
        client = camera
        return camera
    }

    /**
     * Does nothing when already in the requested state. ready changes only after the override call
     * returned without throwing.
     */
    suspend fun updateAttachedState(attached: Boolean) {
        if (ready == attached) return
        val camera = getActiveSession()
        applicationModeController.applyAppControlOverride(camera, cameraInfo, attached)
        ready = attached
        readPresetList()
        transport.invoke()
    }

    /**
     * The override is undone while the session can still carry commands, then the session is shut
     * down; a failure in either is only logged. Afterwards the pairing session is force-closed and
     * all camera state reset.
     */
    suspend fun disconnect() {
        session?.let { camera ->
            if (ready) {
                runCatching { applicationModeController.applyAppControlOverride(camera, cameraInfo, remote = false) }
                    .onFailure { logger.invoke("App Control Override restore before disconnect warning: ${it.message}") }
            }
            runCatching { camera.shutdown() }
                .onSuccess { logger.invoke("Disconnected") }
                .onFailure { logger.invoke("Disconnect warning: ${it.message}") }
        }
        // Cleared even when shutdown failed, so getActiveSession throws from here on.
        session = null

        closeSession(force = true)
        resetState()
    }

    /**
     * Unlike touchShutterAf, this throws when Live View or metadata is missing, and it sends
     * 0x9424 even when the operation is not advertised. The returned sequence is the frame count
     * before the command, paired with the tracking state from that frame's metadata.
     */
    suspend fun startTracking(
        touchX: Double,
        touchY: Double
    ): TrackingResult {
        val camera = getActiveSession()
        if (!liveViewActive) {
            throw IllegalStateException("Live View is not active")
        }
        // 0x9424: Nikon StartTracking
        if (!logOperationAdvertised("Nikon StartTracking", 0x9424.toShort())) {
            logger.invoke("Nikon StartTracking is not advertised; trying the vendor command for legacy compatibility")
        }
        val metadata = focusMetadata
        if (metadata == null) {
            throw IllegalStateException("Live View focus metadata is not available yet")
        }

        val frame = metadata.toFocusRect(touchX, touchY)
        val sequence = lastLiveViewSequence
        val trackingState = metadata.trackingState
        val response = camera.sendCommand(0x9424.toShort(), listOf(
            Coordinate(frame.x),
            Coordinate(frame.y)
        ))
        val responseName = CameraResponse.toResponseName(response.code)
        if (!isAcceptedCode(response.code)) {
            throw CameraException2("Nikon StartTracking", response.code, response.payload)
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

    /**
     * Returns an empty list without waiting when GetEventEx (0x941C) is not advertised. Otherwise
     * it waits releaseSettLECTime ms, then reads and parses one event packet. Each event passes
     * through recordEvent, which updates recording state and invokes callbacks and transport,
     * before the events are returned. A read or parse failure is logged and gives an empty list.
     */
    suspend fun getEvents(
        camera: NikonPtpSession,
        context: String,
        releaseSettLECTime: Long
    ): List<PropertyEvent> {
        // 0x941C: Nikon GetEventEx, polled only when the camera advertises it
        val info = cameraInfo
        val advertised = info != null && info.operationsSupported.contains(DataTypes(0x941C.toShort()))
        if (!advertised) {
            logger.invoke("GetEventEx $context skipped: not advertised")
            return emptyList()
        }
        if (releaseSettLECTime > 0) {
            delay(releaseSettLECTime)
        }

        // Get and parse events
        val parsed = runCatching {
            val eventBlob = camera.executeForData(0x941C.toShort(), listOf())
            CommandCodec.parseEventPacket(eventBlob)
        }.getOrElse { error ->
            logger.invoke("GetEventEx $context failed: ${error.message}")
            return emptyList()
        }

        if (parsed.events.isEmpty()) {
            logger.invoke("GetEventEx $context: no events")
            return emptyList()
        }

        val result = mutableListOf<PropertyEvent>()
        for (e in parsed.events as List<NikonEventRecord>) {
            recordEvent(context, e.code, e.parameters)
            logger.invoke(
                "Event $context: ${CameraProtocolUtils.eventCodeName(e.code)} params=[${CommandFormatter.formatList(e.parameters)}]"
            )
            result.add(
                PropertyEvent(
                    code = e.code,
                    name = CameraProtocolUtils.eventCodeName(e.code),
                    context = context,
                    paramsText = CommandFormatter.formatList(e.parameters),
                    rawParams = e.parameters
                )
            )
        }

        return result
    }

    /**
     * Passes its arguments to connectSession in order. deviceType lands in the port slot,
     * pairingPassword in ssid, persistSession in isDirectRetry, skipAuthentication in isPairing
     * and resetExistingSession in isNFC.
     */
    suspend fun startWithDefaults(
        session: NikonPtpSession,
        deviceName: String = "",
        deviceType: Int = 0,
        pairingPassword: String? = null,
        deviceDescription: CameraType = CameraType.Computer,
        deviceInfo: PtpDeviceInfo? = null,
        persistSession: Boolean = false,
        sessionId: UUID = UUID.randomUUID(),
        skipAuthentication: Boolean = true,
        resetExistingSession: Boolean = true,
        socketFactory: SocketFactory = SocketFactory.getDefault(),
    ): Any? {
        return connectSession(
            session,
            deviceName,
            deviceType,
            pairingPassword,
            deviceDescription,
            deviceInfo,
            persistSession,
            sessionId,
            skipAuthentication,
            resetExistingSession,
            socketFactory,
        )
    }

    private fun formatCode(code: Short): String = DataTypes.format(code)

    private fun supportsOperation(operationCode: Short, operations: List<*>): Boolean =
        operations.contains(DataTypes(operationCode))

    /** The camera refused the PTP/IP identity when it answered the init request with InitFail. */
    private fun isConnectionRejected(error: Throwable): Boolean =
        generateSequence(error) { it.cause }.any { it is PtpIpException && it.message?.contains("rejected") == true }

    companion object {
        /**
         * Drops non-digits, pads the rest on the left to four with '*', keeps the last four
         * characters and replaces every digit with '*'. "1234" and "98-7654" both give "****", so
         * the log shows that a code existed but none of its digits.
         */
        fun maskDigits(value: String): String {
            val digitsOnly = buildString {
                for (character in value) {
                    if (character.isDigit()) append(character)
                }
            }
            return TextPadding.padLeft(digitsOnly, 4, '*')
                .takeLast(4)
                .replace(Regex("\\d"), "*")
        }

        /**
         * Zero means nothing prohibits recording. With allowAnimationMovies, a state whose only
         * set bits are 9 and 14 (mask 0x4200) also passes: 0x0200 and 0x4200 return, while 0x4201
         * is reported with its hex value and card description.
         */
        fun checkRecordingProhibited(state: Long, allowAnimationMovies: Boolean) {
            if (state == 0L) return
            val allowedMovieBits = 0x4200L
            if (allowAnimationMovies && (state and allowedMovieBits.inv()) == 0L) return
            val hex = HexStrings.toHex(state).uppercase()
            val detail = CommonUtils2.describeCardStatus(state)
            Log2.report("Movie recording prohibited: 0x$hex $detail")
        }

        /**
         * Little-endian: byte i fills bits 8i upward, and each byte is taken unsigned. For
         * example, 13 50 gives 0x5013 and 00 81 gives 0x8100, while an empty array gives 0.
         */
        fun bytesToLong(bytes: ByteArray): Long {
            var result = 0L
            bytes.forEachIndexed { index, byte ->
                result = result or ((byte.toLong() and 0xFF) shl (index * 8))
            }
            return result
        }

        /**
         * Accepts the same two codes as isAcceptedCode. The exception always names PowerZoomDrive,
         * and every caller in this class is a Power Zoom command.
         */
        fun verifyResponse(response: CameraResponse) {
            if (response.code != 0x2001.toShort() &&
                response.code != 0x2019.toShort()
            ) {
                throw CameraException2("Nikon PowerZoomDrive", response.code, response.parameters)
            }
        }

        /**
         * Returns null when the property is missing from presetList or has no current value;
         * otherwise it returns the little-endian value.
         */
        fun getPropertyValue(controller: CameraController2, propertyCode: UInt): ULong? {
            val descriptor = controller.presetList.firstOrNull { it.code == propertyCode.toInt() } ?: return null
            val raw = descriptor.currentValue ?: return null
            return bytesToLong(raw).toULong()
        }

        /**
         * Tests whether the point lies near any AF frame. The tolerance on each axis is the
         * largest of half the frame size, half the reported AF frame size and 16. For example, a
         * frame 20 wide with no reported AF width allows 16 on either side of its center. An empty
         * frame list means no hit.
         */
        fun hitsFaceRect(metadata: PtpLiveViewMetadata, focusPoint: FocusPoint): Boolean {
            @Suppress("UNCHECKED_CAST")
            val frames = metadata.afFrames as List<FaceRect>
            if (frames.isEmpty()) return false
            return frames.any { frame ->
                val widthTolerance = max(frame.width / 2, max((metadata.afFrameSizeWidth ?: 0) / 2, 16))
                val heightTolerance = max(frame.height / 2, max((metadata.afFrameSizeHeight ?: 0) / 2, 16))
                abs(frame.centerX - focusPoint.x.toUInt().toLong()) <= widthTolerance &&
                    abs(frame.centerY - focusPoint.y.toUInt().toLong()) <= heightTolerance
            }
        }

        /**
         * Treats 0x2001 and 0x2019 as accepted, so a reply reporting the device busy counts as
         * taken rather than failed.
         */
        fun isAcceptedCode(responseCode: Short): Boolean =
            responseCode == 0x2001.toShort() || responseCode == 0x2019.toShort()
    }
}

/** " params=0x1,0x2" for a response that carries parameters, "" for one that does not. */
internal fun describe(response: CameraResponse): String =
    if (response.params.isEmpty()) "" else " params=" + formatParams(response.params)

/**
 * Writes each value as uppercase hex with a 0x prefix, joined by commas without spaces.
 * Locale.ROOT keeps the uppercase conversion independent of the device locale.
 */
internal fun formatParams(params: List<Coordinate>): String =
    params.joinToString(",") { "0x" + Checks.toHex(it.value).uppercase(Locale.ROOT) }
