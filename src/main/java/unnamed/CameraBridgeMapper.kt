/*
 * Bridges platform calls to a camera engine: each call runs on a main-thread coroutine scope, goes
 * through the authorization check, is forwarded to the engine, the connection coordinator or a
 * helper object, and is answered through its callback with the result converted to platform types
 * or to an ErrorInfo. The init block starts the engine and keeps collecting engine state, transfer
 * state, connection state and live view texture state, so snapshots, transfer updates and the
 * foreground notification follow every change. Stopping or pausing live view, the live view
 * recovery job and the periodic camera GPS push share mutable fields that the scope's coroutines
 * read and write. Permission and directory-picker callbacks are held until the activity reports a
 * result. close() answers those callbacks, stops the jobs and releases the engine before it
 * cancels the scope. The top-level functions after the class convert media queries, pages, items
 * and transfer states between platform and engine types.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.brirovik.zconsole.platform.CameraForegroundNotifier
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Converts camera state, media and control values to platform and Android types, and starts the
 * download metadata and location commands.
 */
internal class CameraBridgeMapper(
    private val activity: Activity,
    val engine: CameraEngine,
    private val connectionCoordinator: CameraConnectionManager,
    binaryMessenger: ChannelMessenger,
    textureRegistrar: TextureRegistrar,
    internal val requestBackgroundNotificationPermission: () -> Unit,
    private val authorizationRequired: Boolean,
    private val isAuthorized: () -> Boolean = { true },
) : CameraController, CameraCallbacks {
    // SupervisorJob keeps one failed child coroutine from cancelling the other collectors and
    // commands. Dispatchers.Main.immediate runs launched work at once when the caller is already
    // on the main thread, so callbacks and the shared fields below are handled on the main thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val flutterApi = CameraFlutterApi(binaryMessenger)
    val mediaFlutterApi = MediaFlutterApi(binaryMessenger)
    // The live view controller gets scheduleLiveViewRecovery as its failure hook, so any frame
    // failure it reports passes through the checks in that method before a recovery can start.
    val liveViewTexture = LiveViewController(activity.applicationContext, engine, textureRegistrar, ::scheduleLiveViewRecovery)
    private val galleryPreviewTextures = VideoPlaybackManager(activity.applicationContext, engine, textureRegistrar)
    private val downloadedMediaActions = MediaExporter(activity, engine)
    private val gpsMetadataAttacher = LocationProvider(activity, engine)
    val cameraMenuPresetStore = PresetStore(activity.applicationContext)
    val foregroundConnection = CameraForegroundNotifier(activity.applicationContext)
    // Holds the one caller that is waiting for the directory picker. onDirectoryPickerResult, a
    // newer picker request or close() answers it and clears it, so a replaced request is answered
    // with null rather than being left waiting.
    private var pendingDirectoryPickerCallback: ((Result<String?>) -> Unit)? = null
    // Holds the one caller that is waiting for the location permission dialog.
    // onLocationPermissionResult, a newer request or close() answers it and then clears it.
    private var pendingLocationPermissionCallback: ((Result<Boolean>) -> Unit)? = null
    // True while live view is being stopped or frames are paused for another operation.
    // scheduleLiveViewRecovery returns early while it is set, so no recovery can restart frame
    // acquisition during those windows.
    internal var liveViewFrameRequestsSuspended: Boolean = false
    // The running recovery, if any. Holding it lets the stop and pause paths cancel it and wait
    // for it, and lets scheduleLiveViewRecovery refuse to start a second one while it is active.
    internal var liveViewRecoveryJob: Job? = null
    internal var didRequestBackgroundNotificationPermission = false
    // The periodic GPS push loop. restartCameraGpsJob is the only place that starts it, and it
    // cancels any earlier loop first.
    private var cameraGpsJob: Job? = null
  // The GPS loop runs only while this is true and attachment is enabled. onAppForegroundChanged
  // updates it.
  private var appInForeground = false
    // Keeps the last interval accepted while attachment was enabled. Disabling leaves it
    // unchanged, so the default of 60 seconds holds until an enabling call sets another value.
    private var cameraGpsIntervalSeconds = 60L
    private var cameraGpsAttachmentEnabled = false
    // Both timestamps stay null until the first location fix and the first completed push. They
    // are exposed only through currentCameraGpsStatus.
    private var latestCameraGpsLocationTimestampMillis: Long? = null
    private var latestCameraGpsPushTimestampMillis: Long? = null
    // Serializes the periodic loop and explicit pushes, so the coalescing check and the timestamp
    // updates of one push cannot interleave with those of another.
    private val cameraGpsPushMutex = Mutex()

    // engine.start() is called before the collectors subscribe. Each launch below is an
    // independent collector, and collectLatest cancels a handler that is still running when a
    // newer value arrives, so only the newest state is fully published.
    init {
        engine.start()
        scope.launch { engine.stateReader.collectLatest { LiveViewStateUpdater(this@CameraBridgeMapper)(it) } }
        scope.launch { engine.transferState.collectLatest { MediaTransferPublisher(this@CameraBridgeMapper)(it) } }
        scope.launch {
            // combine waits until each of the three flows has emitted once and then emits on every
            // change. distinctUntilChanged drops equal notification states, so
            // foregroundConnection.update runs only when the built state actually differs.
            combine(engine.stateReader, engine.transferState, connectionCoordinator.state) { state, transferState, connectionState ->
                TransferStateBuilder(this@CameraBridgeMapper)(state, transferState, connectionState)
            }
                .distinctUntilChanged()
                .collectLatest(foregroundConnection::update)
        }
        scope.launch { engine.eventFlow.collectLatest { CameraObjectsAddedPublisher(this@CameraBridgeMapper)(it) } }
        scope.launch {
            // Snapshots are rebuilt whenever either the engine state or the texture state changes.
            // They use the same toPlatform(snapshot, textureState) that getSnapshot uses, so
            // pushed and pulled snapshots have the same shape.
            combine(engine.stateReader, liveViewTexture.states) { state, liveViewState -> toPlatform(state, liveViewState) }
                .collectLatest { SnapshotPublisher(this@CameraBridgeMapper)(it) }
        }
    }

    // Narrows a Long to an Int and throws CameraException monitor.invalid_setting naming the field
    // when the value does not fit. For example, 255 becomes 255, while 2_147_483_648 lies one past
    // the upper bound and throws.
    private fun checkedInt(value: Long, name: String): Int {
        if (value !in -2_147_483_648..2_147_483_647) {
            throw CameraException("monitor.invalid_setting", name + " value is outside the supported integer range")
        }
        return value.toInt()
    }

    // Built fresh from the two timestamp fields on each call, so a reader always sees the values
    // of the last fix and the last completed push.
    private fun currentCameraGpsStatus(): PlatformCameraGpsStatus = PlatformCameraGpsStatus(
        latestLocationTimestampMillis = latestCameraGpsLocationTimestampMillis,
        latestPushTimestampMillis = latestCameraGpsPushTimestampMillis,
    )

    // The common path for commands that return nothing. The authorization check runs first, then
    // the command. runCatching turns any thrown exception into a failure that is answered through
    // toFlutterError, and success is answered with Unit. The callback is invoked from the scope's
    // coroutine.
    private fun launchCommand(callback: (Result<Unit>) -> Unit, command: suspend () -> Unit) {
        scope.launch {
            runCatching {
                requireAuthorization()
                command()
            }.onSuccess {
                callback(Result.success(Unit))
            }.onFailure {
                callback(Result.failure(toFlutterError(it)))
            }
        }
    }

    // Same path as launchCommand, except that the command's value is passed to the callback. A
    // null value, such as the unsupported case of importCameraMenuPreset, is answered as a success
    // with null.
    private fun <T> launchResult(callback: (Result<T>) -> Unit, command: suspend () -> T) {
        scope.launch {
            runCatching {
                requireAuthorization()
                command()
            }.onSuccess {
                callback(Result.success(it))
            }.onFailure {
                callback(Result.failure(toFlutterError(it)))
            }
        }
    }

    // Fire-and-forget: a failed delivery to the platform is only logged, so a status update never
    // fails the push that triggered it.
    private fun publishCameraGpsStatus() {
        mediaFlutterApi.cameraGpsStatusChanged(currentCameraGpsStatus()) { result ->
            result.onFailure { error ->
                Log.w(TAG, "Unable to publish camera GPS status", error)
            }
        }
    }

    // The whole push runs under the mutex. A second caller waits, then sees the new push timestamp
    // and may be coalesced away.
    private suspend fun pushCurrentLocationToCamera(timeoutMillis: Long) {
        cameraGpsPushMutex.withLock {
            val now = System.currentTimeMillis()
            // Example: a last push at 10_000 ms and now at 13_000 ms give 3_000, which is inside
            // 0..5_000, so the call returns normally without pushing. A negative difference, as
            // after the wall clock is set back, does not skip.
            val last = latestCameraGpsPushTimestampMillis
            // Skip pushes that follow a previous one too closely.
            if (last != null && now - last in 0..CAMERA_GPS_PUSH_COALESCE_MS) {
                return
            }
            // Explicit pushes and the periodic loop both fail here with gps.permission_required
            // when permission has been revoked. The loop logs the failure and keeps its schedule.
            if (!gpsMetadataAttacher.hasLocationPermission()) {
                throw CameraException("gps.permission_required", "Location permission is required for camera-side GPS attachment")
            }
            val location = gpsMetadataAttacher.currentLocation(timeoutMillis)
                ?: throw CameraException("gps.location_unavailable", "A current device location is unavailable")
            // A location time of zero or less falls back to the device clock, so the reported
            // location time is never zero.
            latestCameraGpsLocationTimestampMillis = location.time.takeIf { it > 0L } ?: System.currentTimeMillis()
            // Status is published twice: once when a fix is known and again after the camera
            // accepted it. If sendGpsData throws, the push timestamp keeps its old value, so the
            // next attempt is not coalesced against the failed one.
            publishCameraGpsStatus()
            val payloads = location.nikonGpsPayloads()
            engine.sendGpsData(
                dateTime = payloads.clock,
                location = payloads.location,
            )
            // Set only after sendGpsData returns, so coalescing measures from the last completed
            // push and not from the last attempt.
            latestCameraGpsPushTimestampMillis = System.currentTimeMillis()
            publishCameraGpsStatus()
        }
    }

    // Called first in launchCommand, launchResult and stopLiveView. When authorizationRequired is
    // false, isAuthorized is never consulted.
    private fun requireAuthorization() {
        if (authorizationRequired && !isAuthorized()) {
            Logger2.reportError(
                code = "account.beta_license_required",
                message = "Android 测试资格已失效，请重新登录验证"
            )
        }
    }
    // Called after the enabled flag, the interval or the foreground flag changes. It always
    // cancels the old loop and starts a new one only when attachment is enabled and the app is in
    // the foreground.
    private fun restartCameraGpsJob() {
        cameraGpsJob?.cancel()
        cameraGpsJob = null
        if (!cameraGpsAttachmentEnabled || !appInForeground) return

        cameraGpsJob = scope.launch {
            // elapsedRealtime is monotonic and does not follow wall-clock changes. Because
            // nextFireAt starts at now, the first push happens as soon as the loop starts.
            var nextFireAt = SystemClock.elapsedRealtime()
            // The interval is read once per loop. A changed interval takes effect only because
            // configureCameraGpsAttachment restarts the job.
            val interval = cameraGpsIntervalSeconds * 1_000L

            while (true) {
                val delayMillis = nextFireAt - SystemClock.elapsedRealtime()

                if (delayMillis > 0L) {
                    delay(delayMillis)
                }

                // A failed or permission-less push is logged and the loop moves on to the next
                // slot instead of ending.
                try {
                    pushCurrentLocationToCamera(timeoutMillis = cameraGpsIntervalSeconds * 1_000L)
                } catch (e: Throwable) {
                    Log.w(TAG, "Periodic camera GPS update deferred or failed", e)
                }

                // A fixed-rate schedule anchored at the loop's start, so push times do not drift
                // by the time each push took.
                nextFireAt += interval
                val now = SystemClock.elapsedRealtime()

                if (nextFireAt <= now) {
                    // Skips every slot that has already passed. Example: with an interval of
                    // 60_000 ms, nextFireAt at 120_000 and now at 250_000, missedIntervals is
                    // 130_000 / 60_000 = 2 and nextFireAt becomes 120_000 + 3 × 60_000 = 300_000,
                    // the first slot after now.
                    val missedIntervals = (now - nextFireAt) / interval
                    nextFireAt += (missedIntervals + 1) * interval
                }
            }
        }
    }

    /**
     * 仅在已连接、实时取景开启且未录制、且没有进行中的恢复任务时，启动一次轻量恢复。
     */
    internal fun scheduleLiveViewRecovery(reason: FrameFailure) {
        // The checks run inside the launched coroutine, so they see the suspend flag and the job
        // as they stand when the coroutine runs on the main dispatcher.
        scope.launch {
            // While a recovery job is active, later failure reports do nothing until it finishes.
            if (liveViewFrameRequestsSuspended || liveViewRecoveryJob?.isActive == true) return@launch
            val snapshot = engine.getState()
            if (snapshot.connectionPhase != ConnectionState5.Connected ||
                !snapshot.liveViewActive ||
                snapshot.isRecording
            ) return@launch

            // Launched as a child of this coroutine. The stored job is what stopLiveViewSafely and
            // withLiveViewFrameAcquisitionPaused cancel and wait for.
            liveViewRecoveryJob = launch {
                LiveViewRecoveryTask(this@CameraBridgeMapper, reason)()
            }
        }
    }

    // Order matters: the flag is set first so no new recovery starts, the running recovery is
    // cancelled and joined so it cannot resume frames, frames are paused, and only then is live
    // view stopped on the camera.
    private suspend fun stopLiveViewSafely() {
        liveViewFrameRequestsSuspended = true
        try {
            liveViewRecoveryJob?.let { job ->
                job.cancel()
                job.join()
            }
            liveViewRecoveryJob = null
            liveViewTexture.pauseFrameAcquisition()
            engine.stopLiveView()
        } finally {
            // The finally block always clears the flag and sets the texture active from the state
            // read after the stop attempt. If stopLiveView threw and the camera still reports live
            // view while connected, the texture is reactivated.
            liveViewFrameRequestsSuspended = false
            val stoppedState = this.engine.getState()
            liveViewTexture.setActive(
                stoppedState.connectionPhase == ConnectionState5.Connected && stoppedState.liveViewActive
            )
        }
    }

    // Declared to return Nothing so it can stand where a value is expected while still throwing.
    private fun rethrow(error: Throwable): Nothing {
        throw error
    }

    // A CameraException keeps its own code and message, with the cause's simple class name as the
    // detail. Any other error becomes camera.unexpected. Example: IllegalStateException("busy")
    // gives code camera.unexpected, message busy and detail IllegalStateException.
    private fun toFlutterError(error: Throwable): ErrorInfo {
        return when (error) {
            is CameraException -> ErrorInfo(
                code = error.code,
                message = error.message,
                technicalDetail = error.cause?.javaClass?.simpleName
            )
            else -> ErrorInfo(
                code = "camera.unexpected",
                message = error.message ?: error.toString(),
                technicalDetail = error.javaClass.simpleName
            )
        }
    }

    // Null stays null. Negative, NaN and infinite values are reported and rejected. Any other
    // value is multiplied by 1_000_000 and rounded half up, so 1.25 becomes 1_250_000.
    private fun mediaDateMicros(timestamp: Double?): Long? {
        val value = timestamp ?: return null
        if (!value.isFinite() || value < 0.0) {
            Logger2.reportError("media.invalid_date", "Media timestamp is invalid")
            rethrow(IllegalArgumentException("Media timestamp is invalid"))
        }
        // BigDecimal(value) takes the exact binary value of the double, so the multiplication
        // itself neither overflows nor rounds. Rounding happens only at setScale.
        val micros = BigDecimal(value)
            .multiply(BigDecimal(1_000_000))
            .setScale(0, RoundingMode.HALF_UP)
        return if (micros <= BigDecimal(Long.MAX_VALUE)) micros.toLong() else Logger2.reportUnreachable()
    }

    // The three zebra fields are narrowed through checkedInt, so an out-of-range value throws
    // before validated() runs. setMonitorAnalysisSettings answers that exception as a failure.
    private fun toAndroid(settings: PlatformMonitorAnalysisSettings): AndroidMonitorAnalysisSettings = AndroidMonitorAnalysisSettings(
        waveformMode = settings.waveformMode.toAndroid(),
        histogramMode = settings.histogramMode.toAndroid(),
        zebraMode = settings.zebraMode.toAndroid(),
        falseColorEnabled = settings.falseColorEnabled,
        lutEnabled = settings.lutEnabled,
        lutProfile = settings.lutProfile.toAndroid(),
        lutIdentifier = settings.lutIdentifier,
        zebraHighlightThreshold = checkedInt(
            settings.zebraHighlightThreshold,
            "zebra highlight"
        ),
        zebraMidtoneCenter = checkedInt(settings.zebraMidtoneCenter, "zebra midtone center"),
        zebraMidtoneRange = checkedInt(settings.zebraMidtoneRange, "zebra midtone range"),
        focusPeakingEnabled = settings.focusPeakingEnabled,
        focusPeakingMode = settings.focusPeakingMode.toAndroid(),
        focusPeakingColor = settings.focusPeakingColor.toAndroid(),
        focusPeakingThreshold = settings.focusPeakingThreshold,
        focusPeakingSensitivity = settings.focusPeakingSensitivity,
        focusPeakingGaussianBlur = settings.focusPeakingGaussianBlur
    ).validated()

    // Each filter maps to the platform constant with the same meaning. The format code and storage
    // id are widened to Long, and each stays null when the query has none.
    private fun ObjectQuery.toPlatform(): PlatformCameraMediaQuery = PlatformCameraMediaQuery(
        categoryFilter = when (categoryFilter) {
            MediaCategory.All -> PlatformMediaCategory.ALL
            MediaCategory.Images -> PlatformMediaCategory.IMAGES
            MediaCategory.Videos -> PlatformMediaCategory.VIDEOS
            MediaCategory.RawImages -> PlatformMediaCategory.RAW_IMAGES
            MediaCategory.StandardImages -> PlatformMediaCategory.STANDARD_IMAGES
            MediaCategory.StandardVideos -> PlatformMediaCategory.STANDARD_VIDEOS
            MediaCategory.RawVideos -> PlatformMediaCategory.RAW_VIDEOS
        },
        protectionFilter = when (protectionFilter) {
            ProtectionFilter.All -> PlatformProtectionMode.ALL
            ProtectionFilter.Protected -> PlatformProtectionMode.PROTECTED
            ProtectionFilter.Unprotected -> PlatformProtectionMode.UNPROTECTED
        },
        ratingFilter = when (ratingFilter) {
            RatingFilter.ALL -> PlatformRatingFilter.ALL
            RatingFilter.ONE -> PlatformRatingFilter.ONE
            RatingFilter.TWO -> PlatformRatingFilter.TWO
            RatingFilter.THREE -> PlatformRatingFilter.THREE
            RatingFilter.FOUR -> PlatformRatingFilter.FOUR
            RatingFilter.FIVE -> PlatformRatingFilter.FIVE
            RatingFilter.RATED -> PlatformRatingFilter.RATED
            RatingFilter.UNRATED -> PlatformRatingFilter.UNRATED
        },
        sortOrder = when (sortOrder) {
            SortDirection.NewestFirst -> PlatformSortOrder.NEWEST_FIRST
            SortDirection.OldestFirst -> PlatformSortOrder.OLDEST_FIRST
        },
        refreshIndex = refreshIndex,
        objectFormatCode = objectFormatCode?.value?.toLong(),
        storageId = storageId?.value?.toLong()
    )

    /**
     * The platform's metadata in the controller's terms: the fifteen IPTC fields, profile to
     * source, are the preset's fields in order.
     */
    private fun toEngineMetadata(metadata: PlatformRapidTransferCameraMetadata): CameraInfo2 = CameraInfo2(
        supportsIptc = metadata.supportsCopyright,
        canReadIptcProperty = metadata.supportsIptc,
        canWriteIptcProperty = metadata.supportsIptcWrite,
        isPresetModeEnabled = metadata.automaticallyAttachCopyright,
        hasSelectedPreset = metadata.automaticallyAttachIptc,
        selectedPresetNumber = metadata.activeXmpPresetNumber?.toInt(),
        selectedIptcPresetNumber = metadata.iptcPresetNumber.toInt(),
        iptcPreset = IptcPreset(
            field1 = metadata.profile,
            field2 = metadata.caption,
            field3 = metadata.eventId,
            field4 = metadata.headline,
            field5 = metadata.objectName,
            field6 = metadata.city,
            field7 = metadata.state,
            field8 = metadata.country,
            field9 = metadata.category,
            field10 = metadata.supplementalCategories,
            field11 = metadata.byline,
            field12 = metadata.bylineTitle,
            field13 = metadata.writerEditor,
            field14 = metadata.credit,
            field15 = metadata.source,
        ),
        modelName = metadata.artist,
        serialNumber = metadata.copyright,
    )

    /**
     * Degraded still reports CONNECTED. Any phase not listed maps to DISCONNECTED.
     */
    private fun toPlatform(status: ConnectionState5): DiscoveryState = when (status) {
        ConnectionState5.Scanning -> DiscoveryState.DISCOVERING
        ConnectionState5.Connecting -> DiscoveryState.CONNECTING
        ConnectionState5.Connected,
        ConnectionState5.Degraded -> DiscoveryState.CONNECTED
        ConnectionState5.Error -> DiscoveryState.FAILED
        else -> DiscoveryState.DISCONNECTED
    }

    // Keeps the engine's reason as the reason code. The fourth argument, the alternative action,
    // is always null.
    private fun toPlatform(capability: CapabilityStatus): PlatformCapability = PlatformCapability(
        capability.type.toPlatform(),
        capability.supportLevel.toPlatform(),
        capability.reason,
        null,
    )

    // Shared by the init collector and getSnapshot. Engine fields come from the snapshot and
    // frame, focus and metadata fields from the texture state. Int counts are widened to Long, and
    // optional values stay null when missing.
    internal fun toPlatform(
        snapshot: AndroidCameraEngineSnapshot,
        textureState: AndroidLiveViewTextureState
    ): PlatformCameraSnapshot = PlatformCameraSnapshot(
        connectionPhase = toPlatform(snapshot.connectionPhase),
        // Monitor analysis (LUTs and scopes) runs in the app, so it is always supported.
        capabilities = snapshot.capabilities.map(::toPlatform) +
            PlatformCapability(
                key = CapabilityKey.NATIVE_LUT,
                availability = CapabilityAvailability.SUPPORTED,
                reasonCode = null,
                alternativeActionCode = null
            ),
        controls = snapshot.controls.map { it.toControlData().toPlatform() },
        exposure = PlatformExposureState(
            shutter = snapshot.exposure.shutter,
            aperture = snapshot.exposure.aperture,
            iso = snapshot.exposure.iso,
            whiteBalance = snapshot.exposure.whiteBalance
        ),
        liveView = PlatformLiveViewState(
            active = snapshot.liveViewActive,
            textureId = textureState.textureId,
            framesPerSecond = textureState.framesPerSecond,
            droppedFrames = textureState.droppedFrames.toLong(),
            width = textureState.frameWidth?.toLong(),
            height = textureState.frameHeight?.toLong(),
            lastFrameAgeMilliseconds = textureState.lastFrameAgeMillis,
            focusX = textureState.focusX,
            focusY = textureState.focusY,
            focusState = textureState.focusState.toPlatform(),
            focusFrames = textureState.focusFrames.map { frame ->
                PlatformLiveViewFocusFrame(
                    id = frame.id.toLong(),
                    centerX = frame.centerX,
                    centerY = frame.centerY,
                    width = frame.width,
                    height = frame.height,
                    isActive = frame.isActive,
                    isSelected = frame.isSelected
                )
            },
            exposureMeterVisible = textureState.exposureMeterVisible,
            exposureMeterEv = textureState.exposureMeterEv,
            metadata = textureState.metadata?.let { metadata ->
                PlatformLiveViewMetadata(
                    rotation = metadata.rotation?.toLong(),
                    rollingDegrees = metadata.rollingDegrees,
                    pitchingDegrees = metadata.pitchingDegrees,
                    yawingDegrees = metadata.yawingDegrees,
                    audioLeftCurrent = metadata.audioLeftCurrent?.toLong(),
                    audioRightCurrent = metadata.audioRightCurrent?.toLong(),
                    audioLeftPeak = metadata.audioLeftPeak?.toLong(),
                    audioRightPeak = metadata.audioRightPeak?.toLong(),
                    countdownTimeSeconds = metadata.countdownTimeSeconds?.toLong(),
                    remainingVideoRecordingTimeMilliseconds = metadata.remainingVideoRecordingTimeMilliseconds,
                    elapsedVideoRecordingTimeMilliseconds = metadata.elapsedVideoRecordingTimeMilliseconds,
                    videoRecordingInformation = metadata.videoRecordingInformation?.toLong(),
                    externalSyncRecordingState = metadata.externalSyncRecordingState?.toLong(),
                    timeCodeStatus = metadata.timeCodeStatus?.toLong(),
                    smpteTimecode = metadata.smpteTimecode,
                    thermalCountdownSeconds = metadata.thermalCountdownSeconds?.toLong(),
                    temperatureStatus = metadata.temperatureStatus?.toLong()
                )
            },
            analysis = textureState.analysis?.toPlatform()
        ),
        powerZoom = snapshot.powerZoom?.let {
            // Positional arguments: their order has to match the parameter order of the
            // PlatformPowerZoomState constructor.
            PlatformPowerZoomState(it.lensClass, it.supportsRecall, it.focalLengthText, it.position, it.lensId)
        },
        supportedSpecialShootingModes = snapshot.supportedSpecialShootingModes.map { it.toPlatform() },
        activeSpecialShootingMode = snapshot.activeSpecialShootingMode?.toPlatform(),
        isRecording = snapshot.isRecording,
        isBusy = snapshot.isBusy,
        appControlOverrideAvailable = snapshot.appControlOverrideAvailable,
        appControlOverrideEnabled = snapshot.appControlOverrideEnabled,
        cameraName = snapshot.cameraName,
        firmwareVersion = snapshot.firmwareVersion,
        serialNumber = snapshot.serialNumber,
        batteryPercent = snapshot.batteryPercent?.toLong(),
        remainingShots = snapshot.remainingShots?.toLong(),
        mediaRevision = snapshot.mediaRevision,
        storage = snapshot.storage.map { entry ->
            PlatformStorageStatus(
                entry.storageId.toLong(),
                entry.maxCapacityBytes,
                entry.freeSpaceBytes,
                entry.freeSpaceInImages.toLong(),
                entry.description,
                entry.volumeLabel
            )
        },
        statusCode = snapshot.statusCode,
        errorCode = snapshot.errorCode
    )

    // When the camera reports no IPTC fields, a default IptcPreset supplies the fifteen values.
    // The arguments are positional, so their order has to match the constructor of
    // PlatformRapidTransferCameraMetadata.
    private fun CameraInfo2.toPlatformMetadata(): PlatformRapidTransferCameraMetadata {
        val fields = iptcFields ?: IptcPreset()
        return PlatformRapidTransferCameraMetadata(
            copyrightWritable,
            presetsReadable,
            iptcWritable,
            attachCopyright,
            autoAttachIptc,
            selectedPresetNumber?.toLong(),
            artist,
            copyright,
            selectedIptcPresetNumber.toLong(),
            fields.field1,
            fields.field2,
            fields.field3,
            fields.field4,
            fields.field5,
            fields.field6,
            fields.field7,
            fields.field8,
            fields.field9,
            fields.field10,
            fields.field11,
            fields.field12,
            fields.field13,
            fields.field14,
            fields.field15,
        )
    }

    // Jobs are cancelled first. Pending callers are then answered with false and null so none
    // keeps waiting, and the textures are closed. engine.release runs inside a coroutine on the
    // scope, and the scope cancels itself only after release returns.
    fun close() {
        foregroundConnection.close()
        liveViewRecoveryJob?.cancel()
        liveViewRecoveryJob = null
        cameraGpsJob?.cancel()
        cameraGpsJob = null
        cameraGpsAttachmentEnabled = false
        pendingLocationPermissionCallback?.invoke(Result.success(false))
        pendingLocationPermissionCallback = null
        pendingDirectoryPickerCallback?.invoke(Result.success(null))
        pendingDirectoryPickerCallback = null
        galleryPreviewTextures.close()
        liveViewTexture.close()
        scope.launch {
            engine.release()
            scope.cancel()
        }
    }

    // Runs synchronously on the calling thread. Permission and interval are checked only when
    // enabling, so disabling is always accepted. Example: enabling with 120 throws
    // gps.invalid_update_interval and changes nothing, while disabling with 120 succeeds and keeps
    // the stored interval.
    override fun configureCameraGpsAttachment(
        cameraGpsAttachmentEnabled: Boolean,
        cameraGpsIntervalSeconds: Long,
        callback: (Result<Unit>) -> Unit,
    ) {
        runCatching {
            if (cameraGpsAttachmentEnabled && !gpsMetadataAttacher.hasLocationPermission()) {
                throw CameraException(
                    code = "gps.permission_required",
                    message = "Location permission is required for camera-side GPS attachment",
                )
            }
            if (cameraGpsAttachmentEnabled && cameraGpsIntervalSeconds !in CAMERA_GPS_INTERVALS_SECONDS) {
                throw CameraException(
                    code = "gps.invalid_update_interval",
                    message = "Camera GPS interval must be 60, 180, 300, 600, 1800, or 3600 seconds",
                )
            }
            this.cameraGpsAttachmentEnabled = cameraGpsAttachmentEnabled
            if (cameraGpsAttachmentEnabled) {
                this.cameraGpsIntervalSeconds = cameraGpsIntervalSeconds
            }
            restartCameraGpsJob()
        }.fold(
            onSuccess = { callback(Result.success(Unit)) },
            onFailure = { callback(Result.failure(toFlutterError(it))) },
        )
    }

    // The attacher's Boolean? answer is passed through unchanged, including null.
    override fun attachCurrentLocationToDownloadedMedia(id: String, callback: (Result<Boolean?>) -> Unit) {
        launchResult(callback) {
            gpsMetadataAttacher.attachCurrentLocation(transferId = id)
        }
    }

    // The preview texture state is reduced to its id and pixel size for the platform.
    override fun createDownloadedPreviewTexture(id: String, callback: (Result<PlatformDownloadedPreviewTexture>) -> Unit) {
        launchResult(callback) {
            galleryPreviewTextures.create(mediaIdentifier = id).toPlatform()
        }
    }

    // Same reply shape as a downloaded preview, but the video comes from a camera object handle
    // instead of a downloaded id.
    override fun createCameraVideoPlayback(
        handle: Long,
        callback: (Result<PlatformDownloadedPreviewTexture>) -> Unit,
    ) {
        launchResult(callback) {
            galleryPreviewTextures.createCameraVideo(handle = handle).toPlatform()
        }
    }
    // While live view is running, frame acquisition is paused for the duration of the block
    // and live view is reactivated afterwards if the camera is still connected with live view on.
    private suspend fun <T> withLiveViewFrameAcquisitionPaused(block: suspend () -> T): T {
        // When the camera is not connected or live view is off, the block runs as it is and
        // nothing is paused or restored.
        val state = engine.getState()
        if (state.connectionPhase != ConnectionState5.Connected || !state.liveViewActive) {
            return block()
        }
        liveViewFrameRequestsSuspended = true
        try {
            // cancelAndJoin waits until the recovery has finished, so it cannot restart frame
            // acquisition while the block is running.
            liveViewRecoveryJob?.cancelAndJoin()
            liveViewRecoveryJob = null
            liveViewTexture.pauseFrameAcquisition()
            return block()
        } finally {
            // Runs even when the block throws. The texture is reactivated only if the camera is
            // still connected with live view on after the block.
            liveViewFrameRequestsSuspended = false
            val currentState = engine.getState()
            liveViewTexture.setActive(
                currentState.connectionPhase == ConnectionState5.Connected &&
                    currentState.liveViewActive,
            )
        }
    }

    // Synchronous and always answered with success. The cancel request goes straight to the
    // engine.
    override fun cancelCameraMediaDownload(callback: (Result<Unit>) -> Unit) {
        engine.cancelActiveTransfer()
        callback(Result.success(Unit))
    }

    // The capability check comes before the transfer command, so an unsupported camera fails with
    // the engine's error and no burst is started.
    override fun beginBurstCapture(callback: (Result<Unit>) -> Unit) {
        launchCommand(callback) {
            engine.requireCapability(CommandType.Capture)
            engine.runTransferCommand("capture.burst_starting") {
                engine.startBurstCapture()
            }
        }
    }

    override fun capture(callback: (Result<Unit>) -> Unit) {
        launchCommand(callback) {
            engine.startCapture()
        }
    }

    override fun beginLiveViewAutofocus(callback: (Result<Unit>) -> Unit) {
        launchCommand(callback) {
            engine.startAutoFocus()
        }
    }

    // The preset store is file-backed, so the deletion runs on the IO dispatcher while the
    // callback is still answered from the scope.
    override fun deleteCameraMenuPreset(
        presetId: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        launchCommand(callback) {
            withContext(Dispatchers.IO) { DeletePresetAction(this@CameraBridgeMapper, presetId)() }
        }
    }

    override fun deleteCameraMedia(
        handles: List<Long>,
        callback: (Result<CameraDeleteResult>) -> Unit,
    ) {
        // The engine's delete result is split into requested, deleted, protected and failed handle
        // lists through toHandles.
        launchResult(callback) { engine.deleteMedia(handles = handles).toPlatform() }
    }

    override fun deleteDownloadedMedia(
        ids: List<String>,
        callback: (Result<PlatformMediaActionResult>) -> Unit,
    ) {
        launchResult(callback) {
            // Duplicates are removed first, so each id is deleted once. For example, ["a", "a",
            // "b"] becomes ["a", "b"].
            engine.deleteDownloaded(ids = ids.distinct()).toPlatform()
        }
    }

// Camera command and query handlers that forward calls to the camera engine and wrap their
// results for the callers.
    override fun discoverAndConnect(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) {
            connectionCoordinator.startDiscovery(false)
        }
    }

    override fun disconnect(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) { connectionCoordinator.disconnect() }
    }

    // MediaPageLoader receives this bridge together with offset, limit and query and produces the
    // page. A null page is answered as a success with null.
    override fun listCameraMedia(
        query: PlatformCameraMediaQuery,
        offset: Long,
        limit: Long,
        callback: (Result<PlatformCameraMediaPage?>) -> Unit,
    ) = launchResult(callback) { MediaPageLoader(this, offset, limit, query)() }

    // Answered at once from the two timestamp fields, without a coroutine or an authorization
    // check.
    override fun getCameraGpsStatus(
        callback: (Result<PlatformCameraGpsStatus>) -> Unit,
    ) = callback(Result.success(currentCameraGpsStatus()))

    override fun getDownloadedMediaDirectoryName(
        callback: (Result<String?>) -> Unit,
    ) = callback(Result.success(downloadedMediaActions.selectedDirectoryName()))

    // The playback state's Int positions are widened to Long in the reply.
    override fun getDownloadedVideoPlaybackState(
        textureId: Long,
        callback: (Result<PlaybackState?>) -> Unit,
    ) = launchResult(callback) { galleryPreviewTextures.videoState(textureId).toPlatform() }

    override fun endLiveViewAutofocus(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) { engine.stopAfAndTracking() }
    }

    // The mode is converted and the capability checked first. With live view off, or with
    // non-finite coordinates such as NaN, the call only logs and is still answered with success,
    // and no focus command is sent.
    override fun focusLiveView(
        normalizedX: Double,
        normalizedY: Double,
        mode: FocusMode,
        callback: (Result<Unit?>) -> Unit,
    ) {
        launchCommand(callback) {
            val cameraMode = mode.toEngine()
            engine.requireCapability(CommandType.TouchFocus)
            if (!engine.session.getSessionState().isLiveViewActive) {
                Logger.i("focus.live_view_not_active", "Live View is not active")
            } else if (normalizedX.isFinite() && normalizedY.isFinite()) {
                engine.runTransferStep("live_view.focusing") { touchShutterAf(cameraMode, engine, normalizedX, normalizedY) }
            } else {
                Logger.i("focus.invalid_coordinates", "Live View focus coordinates must be finite")
            }
        }
    }

    // Tracking is ended only while live view is active. Otherwise the call logs and still
    // succeeds.
    override fun endLiveViewTracking(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) {
            engine.requireCapability(CommandType.LiveViewTracking)
            if (engine.session.getSessionState().isLiveViewActive) {
                engine.runTransferCommand("live_view.ending_tracking") { endTracking() }
            } else {
                Logger.i("focus.live_view_not_active", "Live View is not active")
            }
        }
    }

    // The finally block ends the transfer notification whether the download returned, threw or was
    // cancelled.
    override fun downloadCameraMedia(
        handle: Long,
        preferFhd: Boolean,
        preserveDuplicate: Boolean,
        callback: (Result<PlatformDownloadedMediaItem?>) -> Unit,
    ) = launchResult(callback) {
        try {
            engine.finishDownload(handle, preferFhd, preserveDuplicate).toPlatform()
        } finally {
            foregroundConnection.finishTransferNotification()
        }
    }

    // Uses the handle's preview key. The capability check also sits inside the try, so even a
    // refused download ends the notification.
    override fun downloadCameraMediaPreview(
        handle: Long,
        callback: (Result<PlatformDownloadedMediaItem?>) -> Unit,
    ) = launchResult(callback) {
        try {
            engine.requireCapability(CommandType.MediaDownload)
            engine.download(handle, CameraEngine.previewKey(handle), false, false, null).toPlatform()
        } finally {
            foregroundConnection.finishTransferNotification()
        }
    }

    // Ids from 0 to 4_294_967_295 are accepted, then toInt keeps the low 32 bits, matching storage
    // ids held as Int. For example, 65_537 stays 65_537 and 4_294_967_295 becomes -1. Ids out of
    // range or not in the session's storage list only log and still succeed.
    override fun formatStorage(
        storageId: Long,
        callback: (Result<Unit?>) -> Unit,
    ) = launchCommand(callback) {
        if (storageId !in 0..UInt.MAX_VALUE.toLong()) {
            Logger.i("storage.invalid_id", "The selected storage is not available")
            return@launchCommand
        }
        val value = storageId.toInt()
        if (engine.session.getSessionState().storage.any { storage -> (storage as PtpStorageInfo).storageId == value }) {
            engine.runTransferCommand("storage.formatting") { selectStorage(value) }
        } else {
            Logger.i("storage.unavailable", "The selected storage is not available")
        }
    }

    // Answered at once from the current value of the transfer state flow, converted to platform
    // fields.
    override fun getMediaTransferSnapshot(
        callback: (Result<PlatformMediaTransferSnapshot>) -> Unit,
    ) = callback(Result.success(engine.transferState.value.toPlatform()))

    // Answered at once from the engine's current state and the texture's current state, with no
    // waiting for a new frame.
    override fun getSnapshot(
        callback: (Result<PlatformCameraSnapshot>) -> Unit,
    ) = callback(Result.success(toPlatform(engine.getState(), liveViewTexture.currentState)))

    // The preset is loaded on the IO dispatcher. A camera with no name compares as an empty
    // string. Model keys are compared ignoring case, and a mismatch logs and succeeds without
    // exporting.
    override fun exportCameraMenuPreset(
        presetId: String,
        callback: (Result<Unit?>) -> Unit,
    ) = launchCommand(callback) {
        val preset =
            withContext(Dispatchers.IO) {
                loadPresetPayloadCoroutine(this@CameraBridgeMapper, presetId)
            }
        val connectedModel = engine.getState().cameraName.orEmpty()
        if (CameraUtils.cameraModelKey(preset.modelName).equals(
                CameraUtils.cameraModelKey(connectedModel), ignoreCase = true,
            )
        ) {
            engine.exportMenuPreset(preset.data)
        } else {
            Logger.i("menu_preset.incompatible_camera", "The selected preset belongs to a different camera model")
        }
    }

    // Returns null when the operation is not advertised. Otherwise the camera's response is saved
    // on the IO dispatcher and the saved preset is returned.
    override fun importCameraMenuPreset(
        callback: (Result<PlatformCameraMenuPreset?>) -> Unit,
    ) = launchResult(callback) {
        // 0x946D is the operation code of the menu preset import
        val hasMenuPresetImport = 0x946D.toUShort() in engine.session.getSupportedCodes()
        if (!hasMenuPresetImport) {
            Logger.i("menu_preset.import_not_supported", "This camera does not advertise menu preset import")
            return@launchResult null
        }
        val data =
            engine.runTransferCommand("menu_preset.importing") { exportCameraSettings() }
        withContext(Dispatchers.IO) {
            SaveCameraResponseAction(this@CameraBridgeMapper, data)()
        }
    }

  override fun loadRapidTransferCameraMetadata(callback: (Result<PlatformRapidTransferCameraMetadata?>) -> Unit) {
    launchResult(callback) {
      engine.readMetadata().toPlatformMetadata()
    }
  }

  // Synchronous, with no authorization check, and always answered with success.
  override fun releaseDownloadedPreviewTexture(
    textureId: Long,
    callback: (Result<Unit?>) -> Unit
  ) {
    galleryPreviewTextures.release(textureId)
    callback(Result.success(Unit))
  }

  override fun refreshCameraSettings(callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { engine.refreshCameraSettings() }
  }

  override fun powerZoomDrive(direction: ZoomDirection, speed: Long, callback: (Result<Unit?>) -> Unit) {
    // The zoom action receives this bridge as its owner and runs when it is invoked.
    launchCommand(callback) { PowerZoomStartAction(
        direction = direction,
        owner = this@CameraBridgeMapper,
        speed = speed)() }
  }

  override fun powerZoomDriveTo(position: Long, speed: Long, callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { PowerZoomRecallAction(
        speed = speed,
        owner = this@CameraBridgeMapper,
        position = position)() }
  }

  // Each stored source identity is converted with DownloadedMediaItemData.toPlatform.
  override fun listDownloadedMedia(
    callback: (Result<List<PlatformDownloadedMediaItem>>) -> Unit
  ) {
    launchResult(callback) {
      engine.mediaStore.loadSourceIdentities().map { it.toPlatform() }
    }
  }

  // The receipts are copied field for field.
  override fun listCameraMediaImportReceipts(
    callback: (Result<List<PlatformCameraMediaImportReceipt>>) -> Unit
  ) {
    launchResult(callback) {
      engine.mediaStore.loadExternalImportReceipts().map {
        PlatformCameraMediaImportReceipt(
          sourceSignature = it.sourceSignature,
          sourceCameraSerialNumber = it.sourceCameraSerialNumber,
          sourceHandle = it.sourceHandle,
          destination = it.destination,
          exportedFileName = it.exportedFileName,
          savedAtEpochMillis = it.savedAtEpochMillis
        )
      }
    }
  }

  override fun openDownloadedMedia(id: String, callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { downloadedMediaActions.open(id) }
  }

  override fun openDownloadedMediaDestination(destination: String, callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { downloadedMediaActions.openDestination(destination) }
  }

  // The preset list is read on the IO dispatcher. Entries may be null, as the callback type
  // allows.
  override fun listCameraMenuPresets(
    callback: (Result<List<PlatformCameraMenuPreset?>>) -> Unit
  ) {
    launchResult(callback) {
      withContext(Dispatchers.IO) { ListPresetsAction(this@CameraBridgeMapper)() }
    }
  }

  // toInt keeps the low 32 bits, so 4_294_967_297 would ask for preset 1.
  override fun loadCameraIptcPreset(
    number: Long,
    callback: (Result<PlatformRapidTransferCameraMetadata?>) -> Unit
  ) {
    launchResult(callback) {
      engine.readIptcPreset(number.toInt()).toPlatformMetadata()
    }
  }

  // The media info is turned into an item carrying the same handle before it is converted.
  override fun loadCameraMediaInfo(
    handle: Long,
    callback: (Result<PlatformCameraMediaItem?>) -> Unit
  ) {
    launchResult(callback) {
      engine.getMediaInfo(handle).toMediaItem(handle).toPlatform()
    }
  }

  override fun loadCameraMediaMetadata(
    handle: Long,
    callback: (Result<List<PlatformCameraMediaMetadataRow>>) -> Unit
  ) {
    launchResult(callback) {
      // Each EXIF entry becomes one row of label and value, in the order the engine returns them.
      engine.readExifInfo(handle).map {
        PlatformCameraMediaMetadataRow(
          key = it.label,
          value = it.value
        )
      }
    }
  }

  override fun loadCameraPreview(
    handle: Long,
    callback: (Result<ByteArray?>) -> Unit
  ) {
    launchResult(callback) { engine.getLargePreview(handle) }
  }

  override fun loadDownloadedPreview(id: String, callback: (Result<ByteArray?>) -> Unit) {
    launchResult(callback) { engine.downloadPreview(id) }
  }

  override fun loadCameraThumbnail(
    handle: Long,
    callback: (Result<ByteArray?>) -> Unit
  ) {
    launchResult(callback) {
      engine.requireCapability(CommandType.MediaDownload)
      val ptpHandle = CameraEngine.toPtpHandle(handle)
      // Only request a thumbnail when the camera lists GetThumb (0x100A) among its supported operations.
      val supported = engine.session.getSupportedCodes().contains(0x100A.toUShort())

      // The read is sent only when the operation is advertised. Otherwise the call logs and
      // answers null, without failing.
      if (supported) {
        // The read runs on the session's command queue, one camera operation at a time.
        (engine.session.repositoryProvider as PlatformChannelHandler)
          .runSuspending { engine.controller.getActiveSession().getThumb(ptpHandle) } as ByteArray?
      } else {
        Logger.i("media.thumbnail_not_advertised", "The camera does not advertise thumbnail transfer")
        null
      }
    }
  }

  override fun loadDownloadedThumbnail(
    id: String,
    callback: (Result<ByteArray?>) -> Unit
  ) {
    // Bytes come from engine.downloadMediaFile for the given id.
    launchResult(callback) { engine.downloadMediaFile(id) }
  }

  fun onAppForegroundChanged(appInForeground: Boolean) {
    // Repeating the same value returns early. Otherwise the GPS loop would restart and push again
    // immediately.
    if (this.appInForeground == appInForeground) return

    this.appInForeground = appInForeground
    restartCameraGpsJob()
  }

  fun onLocationPermissionResult(granted: Boolean) {
    // With no pending request this does nothing. After answering, the holder is cleared so a later
    // result is not delivered twice.
    pendingLocationPermissionCallback?.invoke(Result.success(granted))
    pendingLocationPermissionCallback = null
  }

  fun onDirectoryPickerResult(resultCode: Int, data: Intent?) {
    // The holder is cleared before answering, so a picker request made from inside the callback is
    // not cleared by this call.
    val callback = pendingDirectoryPickerCallback ?: return
    pendingDirectoryPickerCallback = null
    // A cancelled or failed picker is answered with null, not with an error.
    if (resultCode != Activity.RESULT_OK) {
      callback(Result.success(null))
      return
    }
    // The selected directory is persisted, and its result, or the converted error, is the answer.
    callback(runCatching { downloadedMediaActions.persistSelectedDirectory(data) }
      .fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(toFlutterError(it)) }))
  }

  override fun renameCameraMenuPreset(
    presetId: String,
    name: String,
    callback: (Result<PlatformCameraMenuPreset>) -> Unit,
  ) {
    launchResult(callback) {
      withContext(Dispatchers.IO) { renamePresetCoroutine(this@CameraBridgeMapper, presetId, name) }
    }
  }

  override fun requestLocationPermission(callback: (Result<Boolean>) -> Unit) {
    // When permission is already granted, the caller gets true at once and no dialog is shown.
    if (gpsMetadataAttacher.hasLocationPermission()) {
      callback(Result.success(true))
      return
    }

    // An earlier pending request is answered with false before it is replaced. The new answer
    // arrives through onLocationPermissionResult.
    pendingLocationPermissionCallback?.invoke(Result.success(false))
    pendingLocationPermissionCallback = callback
    activity.requestPermissions(
      arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
      ),
      LOCATION_PERMISSION_REQUEST,
    )
  }

  override fun saveCameraMetadataAttachment(
    value: PlatformRapidTransferCameraMetadata,
    callback: (Result<PlatformRapidTransferCameraMetadata>) -> Unit,
  ) {
    launchResult(callback) {
      // A round trip: the platform value is converted, written, and the metadata the engine
      // returns after the write is converted back as the answer.
      val engineMetadata = toEngineMetadata(value)
      val savedMetadata = engine.writeMetadata(engineMetadata)
      savedMetadata.toPlatformMetadata()
    }
  }

  override fun saveDownloadedMediaToPhotos(
    ids: List<String>,
    callback: (Result<PlatformMediaActionResult?>) -> Unit,
  ) {
    launchResult(callback) {
      val paths = ids.toList()
      // The exporter's counts and failed ids become the answer.
      val result = downloadedMediaActions.saveToPhotos(paths)
      result.toPlatform()
    }
  }

  override fun saveDownloadedMediaToFiles(
    ids: List<String>,
    callback: (Result<PlatformMediaActionResult?>) -> Unit,
  ) {
    launchResult(callback) {
      val paths = ids.toList()
      val result = downloadedMediaActions.saveToFiles(paths)
      result.toPlatform()
    }
  }

  override fun saveDownloadedMediaToDirectory(
    ids: List<String>,
    callback: (Result<PlatformMediaActionResult?>) -> Unit,
  ) {
    launchResult(callback) {
      val paths = ids.toList()
      val result = downloadedMediaActions.saveToDirectory(paths)
      // A null exporter result is answered as a success with null.
      result?.toPlatform()
    }
  }

  override fun selectDownloadedMediaDirectory(callback: (Result<String?>) -> Unit) {
    // An earlier picker caller is answered with null before it is replaced.
    pendingDirectoryPickerCallback?.invoke(Result.success(null))
    pendingDirectoryPickerCallback = callback
    runCatching { activity.startActivityForResult(downloadedMediaActions.directoryPickerIntent(), DIRECTORY_PICKER_REQUEST) }
      .onFailure {
        // If the picker cannot be launched, the holder is cleared and the caller gets the
        // converted error right away.
        pendingDirectoryPickerCallback = null
        callback(Result.failure(toFlutterError(it)))
      }
  }

  override fun saveLiveViewFrame(callback: (Result<Unit>) -> Unit) {
    // Saves the latest frame held by the live view controller.
    launchCommand(callback) { liveViewTexture.saveLatestFrame() }
  }

  override fun seekDownloadedVideoPlayback(
    textureId: Long,
    positionMillis: Long,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchResult(callback) {
      // toInt keeps the low 32 bits of the position, so positions up to 2_147_483_647 ms pass
      // through unchanged.
      galleryPreviewTextures.seekVideo(textureId, positionMillis.toInt())
    }
  }

  override fun setCameraMediaProtection(
    handles: List<Long>,
    isProtected: Boolean,
    callback: (Result<PlatformCameraMediaMutationResult>) -> Unit,
  ) {
    launchResult(callback) {
      // The engine's result is converted into requested, succeeded and failed handle lists.
      val result = engine.setMediaProtection(handles, isProtected)
      result.toPlatform()
    }
  }

  override fun setCameraMediaRating(
    handles: List<Long>,
    rating: Long,
    callback: (Result<PlatformCameraMediaMutationResult>) -> Unit,
  ) {
    launchResult(callback) {
      val result = engine.setMediaRating(handles, rating)
      result.toPlatform()
    }
  }

  override fun setCaptureMode(
    photoMode: Boolean,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchCommand(callback) {
      // Without remote control enabled, the mode switch only logs and is still answered with
      // success.
      if (!engine.session.getSessionState().isRemoteControlEnabled) {
        Logger.i("remote_control.required", "Enable App Control Override before switching Photo/Video mode")
        return@launchCommand
      }
      // runTransferCommand supplies the progress reporter that setCaptureMode uses.
      engine.runTransferCommand("capture_mode.switching") { progress -> engine.setCaptureMode(photoMode, progress) }
    }
  }

  override fun setAppControlOverride(
    enabled: Boolean,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchCommand(callback) {
      // A camera without device info lists no operations, so it is treated as not listing this one.
      if (0x90C2.toUShort() !in engine.session.getSupportedCodes()) {
        Logger.i("remote_control.not_supported", "This camera does not advertise App Control Override")
        return@launchCommand
      }
      // Read before the change, so the watchdog starts only on a switch from off to on, not when
      // an enabled override is enabled again.
      val wasEnabled = engine.session.getSessionState().isRemoteControlEnabled
      engine.runTransferCommand(
        if (enabled) "remote_control.enabling" else "remote_control.disabling",
      ) { SuspendAction2(engine.session, 2, enabled)() }
      // The periodic resync runs while the override stays on; its loop ends when it turns off.
      if (enabled && !wasEnabled) engine.scope.launch(block = ConnectionWatchdog(2, engine))
    }
  }

  override fun setControlValue(
    controlId: String,
    valueToken: String,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchCommand(callback) {
      engine.requireCapability(CommandType.PropertyWrite)
      val descriptor = engine.findControlDescriptor(controlId)
      // && binds tighter than ||, so each code is checked together with its own tokens.
      val propertyCode = descriptor.code
      // Raw tokens for these two properties are written directly, without matching an advertised choice.
      if (propertyCode == 0xD053 && valueToken in listOf("raw:00", "raw:01") ||
        propertyCode == 0xD060 && valueToken == "raw:00"
      ) {
        engine.runTransferStep("property.control_writing") { engine.probeProperty(descriptor, valueToken) }
        return@launchCommand
      }
      // All other controls need an advertised selection. The token must equal some choice's
      // raw.toHex() exactly for that choice to be written.
      if (!descriptor.writableEnum) {
        throw CameraException(
          "property.selection_not_advertised",
          "Camera control $controlId is not a writable selection",
        )
      }
      val choice =
        descriptor.choices.firstOrNull { it.raw.toHex() == valueToken }
          ?: throw CameraException(
            "property.value_not_advertised",
            "Camera control $controlId does not advertise the selected value",
          )
      engine.runTransferStep("property.control_writing") { engine.queryPropertyChoice(descriptor, choice) }
    }
  }

    override fun setDownloadedVideoPlaybackPlaying(textureId: Long, playing: Boolean, callback: (Result<Unit>) -> Unit) {
        // The texture's playback is set to playing or paused.
        launchResult(callback) { galleryPreviewTextures.setVideoPlaying(textureId, playing) }
    }

    override fun setMonitorAnalysisSettings(settings: PlatformMonitorAnalysisSettings, callback: (Result<Unit>) -> Unit) {
        // Runs synchronously. Conversion, checkedInt and validation failures are answered as a
        // failure instead of thrown.
        val result: Result<Unit> = try {
            liveViewTexture.updateAnalysisSettings(toAndroid(settings))
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(toFlutterError(e))
        }
        callback.invoke(result);
    }

    override fun shareDownloadedMedia(ids: List<String>, callback: (Result<Unit>) -> Unit) {
        launchCommand(callback) { downloadedMediaActions.share(ids.toList()) }
    }

    override fun startLiveView(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.requireCapability(CommandType.LiveView)
        // If live view is already active, nothing is sent and the call still succeeds.
        if (!engine.session.getSessionState().isLiveViewActive) engine.runTransferCommand("live_view.starting") { startOrStopLiveView() }
    }

    override fun startRecording(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.requireCapability(CommandType.MovieRecording)
        // If the camera is already recording, nothing is sent and the call still succeeds.
        if (!engine.session.getSessionState().isRecording) engine.runTransferCommand("recording.starting") { startMovieRecording() }
    }

    override fun startSpecialShooting(mode: SpecialShootingMode, callback: (Result<Unit>) -> Unit) =
        launchCommand(callback) { engine.startSpecialShooting(mode.toEngine()) }

    override fun stepControl(controlId: String, direction: Long, callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        // Only the sign matters: compareTo gives -1, 0 or 1, so a direction of 5 steps by 1 and -3
        // steps by -1.
        val step = direction.compareTo(0L)
        engine.requireCapability(CommandType.PropertyWrite)
        // A zero direction is rejected after the capability check, so a camera without property
        // writing fails with that error instead.
        if (step == 0) {
            throw CameraException(
                "property.invalid_step",
                "Control step direction must not be zero",
            )
        }
        val descriptor = engine.findControlDescriptor(controlId)
        // The flicker-free shutter is stepped through a dedicated operation the camera has to advertise.
        if (descriptor.code == 118845) {
            // Without device info the set is empty and stepping is refused.
            val supportedOperations = engine.session.getSupportedCodes()
            if (0x9463.toUShort() !in supportedOperations) {
                throw CameraException(
                    "property.flicker_step_not_advertised",
                    "The camera does not advertise high-frequency flicker shutter stepping",
                )
            }
            engine.runTransferCommand("property.control_writing") { adjustFlickerShutter(step) }
        } else if (descriptor.writableRange) {
            engine.runTransferCommand("property.control_writing") { applyFocusSettings(descriptor.code, step) }
        } else {
            throw CameraException("property.range_not_advertised", "Camera control $controlId is not a writable range")
        }
    }

    override fun stopLiveView(callback: (Result<Unit>) -> Unit) {
        // Written out instead of using launchCommand, but with the same authorization check and
        // error conversion, around stopLiveViewSafely.
        scope.launch {
            val result: Result<Unit> = try {
                requireAuthorization()
                stopLiveViewSafely()
                Result.success(Unit)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            val e = result.exceptionOrNull()
            if (e == null) {
                callback(Result.success(Unit))
            } else {
                callback(Result.failure(toFlutterError(e)))
            }
        }
    }

    override fun stopPowerZoomDrive(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        // The zoom stop is sent through runTransferCommand after the power-zoom capability check.
        engine.requireCapability(CommandType.PowerZoom)
        engine.runTransferCommand("power_zoom.stopping") { stopPowerZoom() }
    }

    override fun stopRecording(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.requireCapability(CommandType.MovieRecording)
        engine.runTransferCommand("recording.stopping") { stopMovieRecord() }
    }

    override fun synchronizeCameraClock(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        // The timestamp is the device's local time, formatted with the engine's file timestamp
        // format.
        val timestamp = LocalDateTime.now().format(CameraEngine.fileTimestampFormat)
        engine.runTransferCommand("camera_clock.synchronizing") { setCameraDateTime(timestamp) }
    }

    override fun synchronizeCameraTimecode(callback: (Result<Any?>) -> Unit) = launchResult(callback) {
        // Frame acquisition is paused for the sync and restored afterwards. The sync's value is
        // the answer.
        withLiveViewFrameAcquisitionPaused { syncTimecodeCoroutine(this@CameraBridgeMapper) }
    }

    override fun terminateBurstCapture(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.runTransferCommand("capture.burst_stopping") { terminateBurstCapture() }
    }

    override fun terminateSpecialShooting(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        // With no active special shooting mode, the call returns without a command and is answered
        // with success.
        val mode = engine.specialShootingMode ?: return@launchCommand
        engine.runTransferCommand("special_shooting.stopping") { stopSpecialShooting(engine, mode)() }
    }

    /** Writes XMP metadata into a downloaded media item. */
    public override fun writeDownloadedMediaMetadata(id: String, xmp: String, callback: (Result<Unit>) -> Unit): Unit {
        launchCommand(callback) { downloadedMediaActions.writeMetadata(id, xmp) }
    }

    // The enum conversions below are exhaustive when expressions, so adding a constant to a source
    // enum stops compilation until the new constant is mapped.
    private fun ScopeMode.toAndroid(): HistogramMode = when (this) {
        ScopeMode.OFF -> HistogramMode.Off
        ScopeMode.LUMA -> HistogramMode.Luma
        ScopeMode.RGB -> HistogramMode.Rgb
    }

    private fun ZebraMode.toAndroid(): ShadowHighlightMode = when (this) {
        ZebraMode.Off -> ShadowHighlightMode.Off
        ZebraMode.All -> ShadowHighlightMode.All
        ZebraMode.Highlight -> ShadowHighlightMode.Highlight
        ZebraMode.Midtone -> ShadowHighlightMode.Midtone
        ZebraMode.Shadows -> ShadowHighlightMode.Shadows
    }

    private fun LutProfile.toAndroid(): LogProfile = when (this) {
        LutProfile.NONE -> LogProfile.None
        LutProfile.N_LOG -> LogProfile.NLog
        LutProfile.RED_LOG3G10 -> LogProfile.RedLog3G10
    }

    private fun FocusPeakingMode.toAndroid(): ColorMode = when (this) {
        FocusPeakingMode.ColorOverlay -> ColorMode.ColorOverlay
        FocusPeakingMode.Mono -> ColorMode.Mono
        FocusPeakingMode.Outline -> ColorMode.Outline
    }

    private fun PlatformScopeColor.toAndroid(): ScopeColor = when (this) {
        PlatformScopeColor.RED -> ScopeColor.Red
        PlatformScopeColor.GREEN -> ScopeColor.Green
        PlatformScopeColor.BLUE -> ScopeColor.Blue
        PlatformScopeColor.YELLOW -> ScopeColor.Yellow
    }

    private fun SpecialShootingMode.toEngine(): ScanMode? = when (this) {
        SpecialShootingMode.INTERVAL -> ScanMode.Interval
        SpecialShootingMode.FOCUS_SHIFT -> ScanMode.FocusShift
        SpecialShootingMode.PIXEL_SHIFT -> ScanMode.PixelShift
    }

    private fun FocusMode.toEngine(): AutofocusMode = when (this) {
        FocusMode.INSTANT_AF -> AutofocusMode.InstantAf
        FocusMode.NORMAL_AF -> AutofocusMode.NormalAf
        FocusMode.POINT_ONLY -> AutofocusMode.PointOnly
        FocusMode.MOVE_POINT -> AutofocusMode.MovePoint
        FocusMode.AUTOFOCUS_AND_CAPTURE -> AutofocusMode.AutofocusAndCapture
        FocusMode.TRACKING -> AutofocusMode.Tracking
    }

    /** Sends the phone's current location to the camera and reports success. */
    override fun pushCurrentLocationToCamera(callback: (Result<Boolean>) -> Unit) {
        // Passes a zero timeout to the location fetch. A push skipped by coalescing also answers
        // true, because the inner call returns normally.
        launchResult(callback) {
            pushCurrentLocationToCamera(0L)
            true
        }
    }

    /**
     * Options are rebuilt as value and label pairs in source order, so an empty option list stays
     * empty. A control without a range gets a null range rather than an empty PlatformControlRange.
     */
    private fun CameraControlData.toPlatform(): PlatformCameraControl =
        PlatformCameraControl(
            controlId = controlId,
            displayName = displayName,
            group = group.toPlatform(),
            menuCategory = menuCategory.toPlatform(),
            kind = kind.toPlatform(),
            displayValue = displayValue,
            isWritable = isWritable,
            currentValueToken = currentValueToken,
            options = options.map { PlatformControlOption(it.valueToken, it.displayValue) },
            range = range?.let { PlatformControlRange(it.minimum, it.maximum, it.step) },
            reasonCode = reasonCode,
        )

    private fun ControlGroupType.toPlatform(): ControlGroup =
        when (this) {
            ControlGroupType.EXPOSURE -> ControlGroup.EXPOSURE
            ControlGroupType.COLOR -> ControlGroup.COLOR
            ControlGroupType.FOCUS -> ControlGroup.FOCUS
            ControlGroupType.SHOOTING -> ControlGroup.SHOOTING
            ControlGroupType.IMAGE -> ControlGroup.IMAGE
            ControlGroupType.OTHER -> ControlGroup.OTHER
        }

    private fun RawControlKind.toPlatform(): ControlKind =
        when (this) {
            RawControlKind.READ_ONLY -> ControlKind.READ_ONLY
            RawControlKind.SELECTION -> ControlKind.SELECTION
            RawControlKind.RANGE -> ControlKind.RANGE
        }

    private fun RawMenuCategory.toPlatform(): MenuCategory =
        when (this) {
            RawMenuCategory.Standard -> MenuCategory.STANDARD
            RawMenuCategory.PhotoShooting -> MenuCategory.PHOTO_SHOOTING
            RawMenuCategory.VideoRecording -> MenuCategory.VIDEO_RECORDING
            RawMenuCategory.CustomSettings -> MenuCategory.CUSTOM_SETTINGS
            RawMenuCategory.Setup -> MenuCategory.SETUP
            RawMenuCategory.CameraInformation -> MenuCategory.CAMERA_INFORMATION
            RawMenuCategory.RecordingDestination -> MenuCategory.RECORDING_DESTINATION
            RawMenuCategory.Bracketing -> MenuCategory.BRACKETING
            RawMenuCategory.Speedlight -> MenuCategory.SPEEDLIGHT
            RawMenuCategory.Lens -> MenuCategory.LENS
            RawMenuCategory.LiveView -> MenuCategory.LIVE_VIEW
            RawMenuCategory.Video -> MenuCategory.VIDEO
            RawMenuCategory.PictureControl -> MenuCategory.PICTURE_CONTROL
            RawMenuCategory.PowerSupply -> MenuCategory.POWER_SUPPLY
            RawMenuCategory.Usb -> MenuCategory.USB
            RawMenuCategory.Mtp -> MenuCategory.MTP
            RawMenuCategory.RawDebug -> MenuCategory.RAW_DEBUG
        }

    // More engine states than platform states exist: Busy is reported as FOCUSING, Locked as
    // FOCUSED, and OutOfFocus as FAILED.
    private fun FocusState.toPlatform(): PlatformFocusState =
        when (this) {
            FocusState.Unavailable -> PlatformFocusState.UNAVAILABLE
            FocusState.Idle -> PlatformFocusState.IDLE
            FocusState.Focusing -> PlatformFocusState.FOCUSING
            FocusState.Focused -> PlatformFocusState.FOCUSED
            FocusState.Failed -> PlatformFocusState.FAILED
            FocusState.Tracking -> PlatformFocusState.TRACKING
            FocusState.Busy -> PlatformFocusState.FOCUSING
            FocusState.Locked -> PlatformFocusState.FOCUSED
            FocusState.OutOfFocus -> PlatformFocusState.FAILED
        }

    // The histogram and waveform data pass through as they are. Only the sizes are widened to
    // Long.
    private fun ScopeResult.toPlatform(): PlatformMonitorAnalysisState =
        PlatformMonitorAnalysisState(
            sequence = sequence,
            sampleWidth = sampleWidth.toLong(),
            sampleHeight = sampleHeight.toLong(),
            waveformWidth = waveformWidth.toLong(),
            waveformHeight = waveformHeight.toLong(),
            lumaHistogram = lumaHistogram,
            redHistogram = redHistogram,
            greenHistogram = greenHistogram,
            blueHistogram = blueHistogram,
            lumaWaveform = lumaWaveform,
            redWaveform = redWaveform,
            greenWaveform = greenWaveform,
            blueWaveform = blueWaveform,
        )

    // Each of the four handle groups goes through toHandles, so every handle arrives as a
    // non-negative Long.
    private fun DeleteResult.toPlatform(): CameraDeleteResult =
        CameraDeleteResult(
            requestedHandles = requested.toHandles(),
            deletedHandles = deleted.toHandles(),
            protectedHandles = protected.toHandles(),
            failedHandles = failed.toHandles(),
        )

    internal fun MutationResult.toPlatform(): PlatformCameraMediaMutationResult =
        PlatformCameraMediaMutationResult(
            requestedHandles = requestedHandles.toHandles(),
            succeededHandles = succeededHandles.toHandles(),
            failedHandles = failedHandles.toHandles(),
        )

    /** The gallery's 32-bit object handles as the platform's non-negative Longs. */
    private fun List<*>.toHandles(): List<Long> = map { (it as Coordinate).value.toLong() and 0xFFFF_FFFFL }

    /**
     * sourceSignature and sourceHandle are copied as they are, which keeps a downloaded item linked
     * to the camera item it came from.
     */
    private fun DownloadedMediaItemData.toPlatform(): PlatformDownloadedMediaItem =
        PlatformDownloadedMediaItem(
            id = id,
            filename = filename,
            byteSize = byteSize,
            kind = kind.toPlatform(),
            downloadedAtEpochMillis = downloadedAtEpochMillis,
            sourceSignature = sourceSignature,
            sourceCameraSerialNumber = sourceCameraSerialNumber,
            sourceHandle = sourceHandle,
        )

    // Only the texture id and pixel size are sent. The sizes are widened to Long.
    private fun AndroidGalleryPreviewTextureState.toPlatform(): PlatformDownloadedPreviewTexture =
        PlatformDownloadedPreviewTexture(
            textureId = textureId,
            pixelWidth = pixelWidth.toLong(),
            pixelHeight = pixelHeight.toLong(),
        )

    // Positions are widened to Long. The three flags are copied.
    private fun GalleryVideoPlaybackState.toPlatform(): PlaybackState =
        PlaybackState(
            positionMillis = positionMillis.toLong(),
            durationMillis = durationMillis.toLong(),
            isPlaying = isPlaying,
            isBuffering = isBuffering,
            isCompleted = isCompleted,
        )

    // The counts are widened to Long and the failed ids are copied.
    private fun ExportResult.toPlatform(): PlatformMediaActionResult =
        PlatformMediaActionResult(
            requestedCount = requestedCount.toLong(),
            succeededCount = succeededCount.toLong(),
            failedIds = failedIds,
        )

    private fun ScanMode.toPlatform(): SpecialShootingMode =
        when (this) {
            ScanMode.Interval -> SpecialShootingMode.INTERVAL
            ScanMode.FocusShift -> SpecialShootingMode.FOCUS_SHIFT
            ScanMode.PixelShift -> SpecialShootingMode.PIXEL_SHIFT
        }

    private fun CapabilityId.toPlatform(): PlatformCommandType =
        when (this) {
            CapabilityId.USB_CONNECTION -> PlatformCommandType.USB_CONNECTION
            CapabilityId.NETWORK_CONNECTION -> PlatformCommandType.NETWORK_CONNECTION
            CapabilityId.LIVE_VIEW -> PlatformCommandType.LIVE_VIEW
            CapabilityId.CAPTURE -> PlatformCommandType.CAPTURE
            CapabilityId.MOVIE_RECORDING -> PlatformCommandType.MOVIE_RECORDING
            CapabilityId.PROPERTY_WRITE -> PlatformCommandType.PROPERTY_WRITE
            CapabilityId.TOUCH_FOCUS -> PlatformCommandType.TOUCH_FOCUS
            CapabilityId.LIVE_VIEW_TRACKING -> PlatformCommandType.LIVE_VIEW_TRACKING
            CapabilityId.POWER_ZOOM -> PlatformCommandType.POWER_ZOOM
            CapabilityId.MEDIA_DOWNLOAD -> PlatformCommandType.MEDIA_DOWNLOAD
            CapabilityId.NATIVE_LUT -> PlatformCommandType.NATIVE_LUT
            CapabilityId.BACKGROUND_SESSION -> PlatformCommandType.BACKGROUND_SESSION
            CapabilityId.EXTERNAL_DISPLAY -> PlatformCommandType.EXTERNAL_DISPLAY
        }

    // Each engine support level maps to the platform level with the same name.
    private fun SupportLevel.toPlatform(): PlatformSupportLevel =
        when (this) {
            SupportLevel.Unknown -> PlatformSupportLevel.UNKNOWN
            SupportLevel.Supported -> PlatformSupportLevel.SUPPORTED
            SupportLevel.Degraded -> PlatformSupportLevel.DEGRADED
            SupportLevel.Unavailable -> PlatformSupportLevel.UNAVAILABLE
        }

    companion object {
        /**
         * Request codes for the permission dialog and the picker. The activity has to pass these
         * same values back when it routes results to onLocationPermissionResult and
         * onDirectoryPickerResult.
         */
        const val LOCATION_PERMISSION_REQUEST = 24018
        const val DIRECTORY_PICKER_REQUEST = 24020
        private const val TAG = "ZConsoleCameraHost"
        /**
         * Pushes closer together than this many milliseconds are coalesced in
         * pushCurrentLocationToCamera.
         */
        private const val CAMERA_GPS_PUSH_COALESCE_MS = 5_000L
        /**
         * The only intervals configureCameraGpsAttachment accepts while enabling: 60, 180, 300,
         * 600, 1_800 and 3_600 seconds.
         */
        private val CAMERA_GPS_INTERVALS_SECONDS = setOf(
            60L,
            3 * 60L,
            5 * 60L,
            10 * 60L,
            30 * 60L,
            60 * 60L,
        )
    }
}

/** A stored menu preset in the form the platform receives it, field for field. */
internal fun AndroidCameraMenuPreset.toPlatform(): PlatformCameraMenuPreset =
    PlatformCameraMenuPreset(id, name, fileName, modelName, firmwareVersion, byteCount, createdAt)

/**
 * Converts a platform query into the engine's form. The enum filters map one to one, and the
 * optional codes are range-checked before they are narrowed.
 */
internal fun PlatformCameraMediaQuery.toEngine(): EngineMediaQuery {
    val category = when (categoryFilter) {
        PlatformMediaCategory.ALL -> MediaCategory.All
        PlatformMediaCategory.IMAGES -> MediaCategory.Images
        PlatformMediaCategory.VIDEOS -> MediaCategory.Videos
        PlatformMediaCategory.RAW_IMAGES -> MediaCategory.RawImages
        PlatformMediaCategory.STANDARD_IMAGES -> MediaCategory.StandardImages
        PlatformMediaCategory.STANDARD_VIDEOS -> MediaCategory.StandardVideos
        PlatformMediaCategory.RAW_VIDEOS -> MediaCategory.RawVideos
    }
    val protection = when (protectionFilter) {
        PlatformProtectionMode.ALL -> ProtectionFilter.All
        PlatformProtectionMode.PROTECTED -> ProtectionFilter.Protected
        PlatformProtectionMode.UNPROTECTED -> ProtectionFilter.Unprotected
    }
    val rating = when (ratingFilter) {
        PlatformRatingFilter.ALL -> RatingFilter.ALL
        PlatformRatingFilter.ONE -> RatingFilter.ONE
        PlatformRatingFilter.TWO -> RatingFilter.TWO
        PlatformRatingFilter.THREE -> RatingFilter.THREE
        PlatformRatingFilter.FOUR -> RatingFilter.FOUR
        PlatformRatingFilter.FIVE -> RatingFilter.FIVE
        PlatformRatingFilter.RATED -> RatingFilter.RATED
        PlatformRatingFilter.UNRATED -> RatingFilter.UNRATED
    }
    val sort = when (sortOrder) {
        PlatformSortOrder.NEWEST_FIRST -> SortDirection.NewestFirst
        PlatformSortOrder.OLDEST_FIRST -> SortDirection.OldestFirst
    }
    val refresh = refreshIndex
    val formatCode = objectFormatCode?.let { value ->
        if (value !in 0L..0xFFFFL) {
            Logger2.reportError("media.invalid_format", "Object format code is out of range")
        } else {
            // toShort keeps the low 16 bits, so codes above 0x7FFF become negative Shorts: 40_000
            // is stored as -25_536.
            ObjectFormatCode(value.toShort())
        }
    }
    val storageId = this.storageId?.let { value ->
        if (value !in 0L..0xFFFF_FFFFL) {
            Logger2.reportError("media.invalid_storage", "Storage ID is out of range")
        } else {
            // toInt keeps the low 32 bits, so 0xFFFF_FFFF is stored as -1, the same form
            // formatStorage uses.
            StorageId(value.toInt())
        }
    }
    return EngineMediaQuery(category, protection, rating, sort, formatCode, storageId, refresh)
}

/**
 * The two literal true arguments fill the constructor parameters after availableStorageIds, so
 * every page reports true for both.
 */
internal fun MediaPageData.toPlatform(): PlatformCameraMediaPage =
    PlatformCameraMediaPage(
        items = items.map { it.toPlatform() },
        offset = offset,
        nextOffset = nextOffset,
        totalCount = totalCount,
        unfilteredTotalCount = unfilteredTotalCount,
        availableObjectFormatCodes = availableObjectFormatCodes,
        availableStorageIds = availableStorageIds,
        true,
        true,
        isStable,
        containsVideo,
        containsFullResolutionPhoto,
    )

/**
 * The item is copied field for field. Only the media kind is converted.
 */
internal fun MediaItemData.toPlatform(): PlatformCameraMediaItem =
    PlatformCameraMediaItem(
        handle = handle,
        filename = filename,
        byteSize = byteSize,
        pixelWidth = pixelWidth,
        pixelHeight = pixelHeight,
        kind = kind.toPlatform(),
        hasThumbnail = hasThumbnail,
        storageId = storageId,
        objectFormatCode = objectFormatCode,
        protectionStatus = protectionStatus,
        thumbFormatCode = thumbFormatCode,
        thumbByteSize = thumbByteSize,
        thumbPixelWidth = thumbPixelWidth,
        thumbPixelHeight = thumbPixelHeight,
        imageBitDepth = imageBitDepth,
        parentObject = parentObject,
        associationType = associationType,
        associationDescription = associationDescription,
        sequenceNumber = sequenceNumber,
        continuousId = continuousId,
        hasRating = hasRating,
        rating = rating,
        companionHandle = companionHandle,
        companionStorageId = companionStorageId,
        companionObjectFormatCode = companionObjectFormatCode,
        captureDate = captureDate,
        modificationDate = modificationDate,
        keywords = keywords,
    )

/**
 * Each engine media kind maps to the platform kind of the same name.
 */
internal fun MediaKind.toPlatform(): PlatformMediaKind =
    when (this) {
        MediaKind.Image -> PlatformMediaKind.IMAGE
        MediaKind.Video -> PlatformMediaKind.VIDEO
        MediaKind.Other -> PlatformMediaKind.OTHER
    }

/**
 * The transfer state is converted and the byte figures are copied unchanged. For example, 512
 * of 2048 bytes reaches the platform exactly as 512 and 2048.
 */
internal fun TransferSnapshot.toPlatform(): PlatformMediaTransferSnapshot =
    PlatformMediaTransferSnapshot(
        phase = state.toPlatform(),
        handle = handle,
        filename = fileName,
        bytesTransferred = currentItemBytesTransferred,
        totalBytes = currentItemTotalBytes,
        bytesPerSecond = bytesPerSecond,
        errorCode = message,
    )

/**
 * Each raw transfer phase maps to the platform phase of the same name.
 */
internal fun RawTransferState.toPlatform(): TransferState =
    when (this) {
        RawTransferState.IDLE -> TransferState.IDLE
        RawTransferState.PREPARING -> TransferState.PREPARING
        RawTransferState.TRANSFERRING -> TransferState.TRANSFERRING
        RawTransferState.CANCELLING -> TransferState.CANCELLING
        RawTransferState.CANCELLED -> TransferState.CANCELLED
        RawTransferState.COMPLETED -> TransferState.COMPLETED
        RawTransferState.FAILED -> TransferState.FAILED
    }

/** The property descriptor behind a control of the engine's snapshot, by the control's id. */
private fun CameraEngine.findControlDescriptor(controlId: String): DevicePropDesc =
    getState().controls.firstOrNull { it.toControlData().controlId == controlId }
        ?: throw CameraException("property.control_not_found", "Camera control $controlId is not available")
