package unnamed

import android.os.SystemClock
import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CameraBridgeMapper(
    private val authorizationRequired: Boolean,
    private val isAuthorized: PermissionProbe,
    private val scope: CoroutineScope,
    private val engine: CameraEngine,
    private val liveViewTexture: LiveViewController
) : CameraController, CameraCallbacks {

    private var liveViewRecoveryJob: Job? = null
    private var cameraGpsJob: Job? = null

    private var cameraGpsAttachmentEnabled = false
    private var appInForeground = false
    /**
     * The interval is in seconds. It is multiplied by 1 000 both for the GPS schedule and for each
     * push's timeout.
     */
    private var cameraGpsIntervalSeconds = 0L

    /**
     * This is true only while stopLiveViewSafely is running.
     */
    private var liveViewFrameRequestsSuspended = false

    private fun requireAuthorization() {
        // An error is reported only when authorization is required and the probe says it is not
        // granted. When authorization is not required, the probe is never consulted.
        if (authorizationRequired && !isAuthorized.isGranted()) {
            Logger2.reportError(
                code = "account.beta_license_required",
                message = "Android 测试资格已失效，请重新登录验证"
            )
        }
    }
    private fun restartCameraGpsJob() {
        // Any running job is cancelled first, so at most one periodic GPS loop exists. Calling
        // this after changing the enable flag, the foreground flag or the interval applies the new
        // values.
        cameraGpsJob?.cancel()
        cameraGpsJob = null
        // The loop runs only while attachment is enabled and the app is in the foreground.
        // Otherwise the job stays null.
        if (!cameraGpsAttachmentEnabled || !appInForeground) return

        cameraGpsJob = scope.launch {
            // The first push fires at once, because the schedule starts at the current elapsed
            // time. Later pushes follow a fixed grid measured from this start, not from when each
            // push ended, so slow pushes do not shift the cadence.
            var nextFireAt = SystemClock.elapsedRealtime()
            val interval = cameraGpsIntervalSeconds * 1_000L

            while (true) {
                // This is zero or negative when the loop is already behind; then the push runs
                // without waiting.
                val delayMillis = nextFireAt - SystemClock.elapsedRealtime()

                if (delayMillis > 0L) {
                    delay(delayMillis)
                }

                try {
                    // Each push may use up to one full interval as its timeout.
                    pushCurrentLocationToCamera(timeoutMillis = cameraGpsIntervalSeconds * 1_000L)
                } catch (e: Throwable) {
                    // A failed push is only logged. The loop keeps its schedule and tries again at
                    // the next slot.
                    Log.w(TAG, "Periodic camera GPS update deferred or failed", e)
                }

                nextFireAt += interval
                val now = SystemClock.elapsedRealtime()

                // The push itself can outlast one or more intervals. Rather than firing a burst of
                // back-to-back catch-up pushes, skip every slot already in the past and land on
                // the next future slot of the same grid. With a 10 000 ms interval, a schedule at
                // 10 000 and now at 25 000, missedIntervals is 1 and the next fire moves to 30
                // 000.
                if (nextFireAt <= now) {
                    val missedIntervals = (now - nextFireAt) / interval
                    nextFireAt += (missedIntervals + 1) * interval
                }
            }
        }
    }

    /**
     * 仅在已连接、实时取景开启且未录制、且没有进行中的恢复任务时，启动一次轻量恢复。
     */
    private fun scheduleLiveViewRecovery(reason: FrameFailure) {
        // The checks run inside the launched coroutine because engine.getState() is called there.
        scope.launch {
            // At most one recovery runs at a time. None starts while stopLiveViewSafely has frame
            // requests suspended.
            if (liveViewFrameRequestsSuspended || liveViewRecoveryJob?.isActive == true) return@launch
            val snapshot = engine.getState()
            if (snapshot.connectionPhase != ConnectionState5.Connected ||
                !snapshot.liveViewActive ||
                snapshot.isRecording
            ) return@launch

            // The job is stored so that later calls see it as active and stopLiveViewSafely can
            // cancel and join it.
            liveViewRecoveryJob = launch {
                LiveViewRecoveryTask(reason, this@CameraBridgeMapper).run()
            }
        }
    }

    private suspend fun stopLiveViewSafely() {
        // This flag is set before anything else so that scheduleLiveViewRecovery cannot start a
        // new recovery while the stop is in progress.
        liveViewFrameRequestsSuspended = true
        try {
            liveViewRecoveryJob?.let { job ->
                job.cancel()
                // Joining, not just cancelling, waits until the recovery task has fully finished.
                // Only then can frame acquisition be paused and the engine stop live view without
                // the recovery turning it back on.
                job.join()
            }
            liveViewRecoveryJob = null
            liveViewTexture.pauseFrameAcquisition()
            engine.stopLiveView()
        } finally {
            // This runs even when stopping fails, so recovery is never left blocked by a failed
            // stop.
            liveViewFrameRequestsSuspended = false
            // The texture's active flag comes from the engine's state after the attempt, not from
            // the intent to stop. If stopping failed and live view is still reported active on a
            // connected camera, the texture stays active.
            val stoppedState = this.engine.getState()
            liveViewTexture.setActive(
                stoppedState.connectionPhase == ConnectionState5.Connected && stoppedState.liveViewActive
            )
        }
    }

    /**
     * The return type is Nothing, so a call can end a branch and the compiler treats what follows
     * as unreachable.
     */
    private fun rethrow(error: Throwable): Nothing {
        throw error
    }

    /**
     * Because this is inline, the operation runs in the caller's context and may call suspend
     * functions. Every failure comes out as a RustDomainException. A CameraException keeps its own
     * code, message and detail. A PlatformException becomes camera.bridge, with the class name and
     * code as detail. Anything else becomes camera.unexpected.
     */
    private inline fun <T> withDomainFailure(operation: () -> T): T {
        return try {
            operation()
        } catch (e: CameraException) {
            throw RustDomainException(e.code, e.message, e.technicalDetail)
        } catch (e: PlatformException) {
            throw RustDomainException(
                code = "camera.bridge",
                message = e.message ?: "Camera bridge request failed",
                technicalDetail = "${e::class.simpleName}.${e.code}"
            )
        } catch (e: Throwable) {
            throw RustDomainException(
                code = "camera.unexpected",
                message = e.message ?: "Unexpected camera operation failure",
                technicalDetail = e::class.simpleName
            )
        }
    }

    /**
     * For a CameraException, the technical detail is the simple class name of its cause, and it is
     * null when there is no cause.
     */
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

    /**
     * This throws IllegalArgumentException naming the field when the Long does not fit in an Int,
     * instead of letting toInt() silently wrap.
     */
    private fun checkedInt(value: Long, field: String): Int {
        require(value in Int.MIN_VALUE.toLong()..Int.MAX_VALUE.toLong()) {
            "$field is out of range"
        }
        return value.toInt()
    }

    /**
     * Null means no date and passes through. The value is multiplied by 1 000 000, so 1.5 becomes
     * 1 500 000 microseconds.
     */
    private fun mediaDateMicros(timestamp: Double?): Long? {
        val value = timestamp ?: return null
        // NaN, infinite and negative timestamps are reported and then rethrown as
        // IllegalArgumentException.
        if (!value.isFinite() || value < 0.0) {
            Logger2.reportError("media.invalid_date", "Media timestamp is invalid")
            rethrow(IllegalArgumentException("Media timestamp is invalid"))
        }
        // BigDecimal takes the exact binary value of the double, so the scaling adds no
        // floating-point error. Rounding to whole microseconds happens once, half up.
        val micros = BigDecimal(value)
            .multiply(BigDecimal(1_000_000))
            .setScale(0, RoundingMode.HALF_UP)
        // Finite non-negative input above Long.MAX_VALUE microseconds cannot be represented and is
        // handed to reportUnreachable.
        return if (micros <= BigDecimal(Long.MAX_VALUE)) micros.toLong() else Logger2.reportUnreachable()
    }

    /**
     * The zebra fields are range-checked into Int first. validated() runs only after every field
     * has been converted.
     */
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

    private fun toEngine(query: PlatformCameraMediaQuery): EngineMediaQuery {
        val category = when (query.categoryFilter) {
            PlatformMediaCategory.ALL -> MediaCategory.All
            PlatformMediaCategory.IMAGES -> MediaCategory.Images
            PlatformMediaCategory.VIDEOS -> MediaCategory.Videos
            PlatformMediaCategory.RAW_IMAGES -> MediaCategory.RawImages
            PlatformMediaCategory.STANDARD_IMAGES -> MediaCategory.StandardImages
            PlatformMediaCategory.STANDARD_VIDEOS -> MediaCategory.StandardVideos
            PlatformMediaCategory.RAW_VIDEOS -> MediaCategory.RawVideos
        }
        val protection = when (query.protectionFilter) {
            PlatformProtectionMode.ALL -> ProtectionFilter.All
            PlatformProtectionMode.PROTECTED -> ProtectionFilter.Protected
            PlatformProtectionMode.UNPROTECTED -> ProtectionFilter.Unprotected
        }
        val rating = when (query.ratingFilter) {
            PlatformRatingFilter.ALL -> RatingValue.All
            PlatformRatingFilter.ONE -> RatingValue.One
            PlatformRatingFilter.TWO -> RatingValue.Two
            PlatformRatingFilter.THREE -> RatingValue.Three
            PlatformRatingFilter.FOUR -> RatingValue.Four
            PlatformRatingFilter.FIVE -> RatingValue.Five
            PlatformRatingFilter.RATED -> RatingValue.Rated
            PlatformRatingFilter.UNRATED -> RatingValue.Unrated
        }
        val sort = when (query.sortOrder) {
            PlatformSortOrder.NEWEST_FIRST -> SortDirection.NewestFirst
            PlatformSortOrder.OLDEST_FIRST -> SortDirection.OldestFirst
        }
        val refresh = query.refreshIndex
        // An object format code must fit in 16 bits, 0..0xFFFF. Without this check, toUShort()
        // would wrap 0x1_0000 to 0.
        val formatCode = query.objectFormatCode?.let { value ->
            if (value !in 0L..0xFFFFL) {
                Logger2.reportError("media.invalid_format", "Object format code is out of range")
            } else {
                value.toUShort()
            }
        }
        // A storage ID must fit in 32 bits, 0..0xFFFF_FFFF, for the same reason with toUInt().
        val storageId = query.storageId?.let { value ->
            if (value !in 0L..0xFFFF_FFFFL) {
                Logger2.reportError("media.invalid_storage", "Storage ID is out of range")
            } else {
                value.toUInt()
            }
        }
        return EngineMediaQuery(category, protection, rating, sort, formatCode, storageId, refresh)
    }

    private fun AndroidMediaQuery.toPlatform(): PlatformCameraMediaQuery = PlatformCameraMediaQuery(
        categoryFilter = when (category) {
            MediaCategory.All -> PlatformMediaCategory.ALL
            MediaCategory.Images -> PlatformMediaCategory.IMAGES
            MediaCategory.Videos -> PlatformMediaCategory.VIDEOS
            MediaCategory.RawImages -> PlatformMediaCategory.RAW_IMAGES
            MediaCategory.StandardImages -> PlatformMediaCategory.STANDARD_IMAGES
            MediaCategory.StandardVideos -> PlatformMediaCategory.STANDARD_VIDEOS
            MediaCategory.RawVideos -> PlatformMediaCategory.RAW_VIDEOS
        },
        protectionFilter = when (protection) {
            ProtectionFilter.All -> PlatformProtectionMode.ALL
            ProtectionFilter.Protected -> PlatformProtectionMode.PROTECTED
            ProtectionFilter.Unprotected -> PlatformProtectionMode.UNPROTECTED
        },
        ratingFilter = when (rating) {
            RatingValue.All -> PlatformRatingFilter.ALL
            RatingValue.One -> PlatformRatingFilter.ONE
            RatingValue.Two -> PlatformRatingFilter.TWO
            RatingValue.Three -> PlatformRatingFilter.THREE
            RatingValue.Four -> PlatformRatingFilter.FOUR
            RatingValue.Five -> PlatformRatingFilter.FIVE
            RatingValue.Rated -> PlatformRatingFilter.RATED
            RatingValue.Unrated -> PlatformRatingFilter.UNRATED
        },
        sortOrder = when (direction) {
            SortDirection.NewestFirst -> PlatformSortOrder.NEWEST_FIRST
            SortDirection.OldestFirst -> PlatformSortOrder.OLDEST_FIRST
        },
        refreshIndex = revision,
        objectFormatCode = objectFormat?.code?.toLong(),
        storageId = storageId?.value?.toLong()
    )

    private fun AndroidMediaSnapshot.toPlatform(): PlatformCameraMediaSnapshot = PlatformCameraMediaSnapshot(
        mediaIndex = mediaIndex.toLong(),
        roots = roots.map { PlatformCameraMediaRoot(it.storageId.value.toLong(), it.name) },
        type = when (type) {
            MediaType.Images -> PlatformMediaCategory.IMAGES
            MediaType.Videos -> PlatformMediaCategory.VIDEOS
        },
        name = name,
        objectFormatCode = objectFormat.code.toLong(),
        size = size,
        creationDateMicroseconds = captureDate?.toEpochMicroseconds(),
        isRawFile = isRaw,
        orientation = orientation
    )

    private fun AndroidMediaMetadata.toPlatform(): PlatformCameraMediaMetadata = PlatformCameraMediaMetadata(
        uri = uri,
        name = name,
        mediaIndex = mediaIndex.toLong(),
        type = when (type) {
            MediaType.Images -> PlatformMediaCategory.IMAGES
            MediaType.Videos -> PlatformMediaCategory.VIDEOS
        },
        objectFormatCode = format.code.toLong(),
        size = size,
        creationDateMicroseconds = captureDate?.toEpochMicroseconds(),
        modificationDateMicroseconds = updateDate?.toEpochMicroseconds(),
        orientation = orientation,
        isRawFile = isRaw,
        isInCamera = isInCamera,
        elapsedRecordingTimeMilliseconds = elapsedRecordingTimeMilliseconds,
        rating = rating.toLong(),
        mediaRank = mediaRank.toLong(),
        isProtected = isProtected,
        formattedCaptureDate = formattedCaptureDate
    )

    private fun toEngineMetadata(metadata: PlatformRapidTransferCameraMetadata): MediaMetadata = MediaMetadata(
        supportsCopyright = metadata.supportsCopyright,
        supportsIptc = metadata.supportsIptc,
        supportsIptcWrite = metadata.supportsIptcWrite,
        automaticallyAttachCopyright = metadata.automaticallyAttachCopyright,
        automaticallyAttachIptc = metadata.automaticallyAttachIptc,
        activeXmpPresetNumber = metadata.activeXmpPresetNumber?.toInt(),
        artist = metadata.artist,
        copyright = metadata.copyright,
        iptcPresetNumber = metadata.iptcPresetNumber.toInt(),
        profile = metadata.profile,
        caption = metadata.caption,
        eventId = metadata.eventId,
        headline = metadata.headline,
        objectName = metadata.objectName,
        city = metadata.city,
        state = metadata.state,
        country = metadata.country,
        category = metadata.category,
        supplementalCategories = metadata.supplementalCategories,
        byline = metadata.byline,
        bylineTitle = metadata.bylineTitle,
        writerEditor = metadata.writerEditor,
        credit = metadata.credit,
        source = metadata.source
    )

    private fun AndroidCameraMetadataProfile.toPlatform(): PlatformCameraMetadataProfile = PlatformCameraMetadataProfile(
        supportsCopyright = metadata.supportsCopyright,
        supportsIptc = metadata.supportsIptc,
        supportsIptcWrite = metadata.supportsIptcWrite,
        automaticallyAttachCopyright = metadata.automaticallyAttachCopyright,
        automaticallyAttachIptc = metadata.automaticallyAttachIptc,
        activeXmpPresetNumber = metadata.activeXmpPresetNumber?.toLong(),
        artist = metadata.artist,
        copyright = metadata.copyright,
        iptcPresetNumber = metadata.iptcPresetNumber.toLong(),
        profile = metadata.profile,
        caption = metadata.caption,
        eventId = metadata.eventId,
        headline = metadata.headline,
        objectName = metadata.objectName,
        city = metadata.city,
        state = metadata.state,
        country = metadata.country,
        category = metadata.category,
        supplementalCategories = metadata.supplementalCategories,
        byline = metadata.byline,
        bylineTitle = metadata.bylineTitle,
        writerEditor = metadata.writerEditor,
        credit = metadata.credit,
        source = metadata.source,
        savedXmpPresets = metadataPresets.xmpPresets.map { preset ->
            PlatformCameraMetadataPresetInfo(
                number = checkedInt(preset.number, "XMP preset number"),
                name = preset.name,
                hasData = preset.hasData
            )
        },
        savedIptcPresets = metadataPresets.iptcPresets.map { preset ->
            PlatformCameraMetadataPresetInfo(
                number = checkedInt(preset.number, "IPTC preset number"),
                name = preset.name,
                hasData = preset.hasData
            )
        }
    )

    private fun PlatformCameraMetadataProfile.toEngine(): AndroidCameraMetadataProfile = AndroidCameraMetadataProfile(
        metadata = toEngineMetadata(this),
        metadataPresets = CameraMetadataPresetSnapshot(
            xmpPresets = savedXmpPresets.map { preset ->
                CameraMetadataPresetEntry(
                    number = preset.number.toInt(),
                    name = preset.name,
                    hasData = preset.hasData
                )
            },
            iptcPresets = savedIptcPresets.map { preset ->
                CameraMetadataPresetEntry(
                    number = preset.number.toInt(),
                    name = preset.name,
                    hasData = preset.hasData
                )
            }
        )
    )

    /**
     * Connected and Degraded report CONNECTING, because the discovery state has no separate
     * connected value. Any phase not listed maps to IDLE.
     */
    private fun toPlatform(status: ConnectionState5): DiscoveryState = when (status) {
        ConnectionState5.Scanning -> DiscoveryState.SCANNING
        ConnectionState5.Connecting,
        ConnectionState5.Connected,
        ConnectionState5.Degraded -> DiscoveryState.CONNECTING
        is ConnectionState5.Error -> DiscoveryState.ERROR
        else -> DiscoveryState.IDLE
    }

    private fun toPlatform(status: CapabilityState14): PlatformCapabilityState = when (status) {
        CapabilityState14.SUPPORTED -> PlatformCapabilityState.SUPPORTED
        CapabilityState14.READ_ONLY -> PlatformCapabilityState.READ_ONLY
        CapabilityState14.UNSUPPORTED -> PlatformCapabilityState.UNSUPPORTED
        CapabilityState14.UNKNOWN -> PlatformCapabilityState.UNKNOWN
    }

    private fun toPlatform(capability: CapabilityStatus): PlatformCapability = PlatformCapability(
        toPlatform(capability.kind),
        toPlatform(capability.state),
        capability.reason,
        capability.verifiedAtMilliseconds?.let { it * 1_000L }
    )

    private fun toPlatform(capability: CapabilityKind): PlatformCapabilityKind = when (capability) {
        CapabilityKind.DISCOVERY -> PlatformCapabilityKind.DISCOVERY
        CapabilityKind.PAIRING -> PlatformCapabilityKind.PAIRING
        CapabilityKind.RENDEZVOUS -> PlatformCapabilityKind.RENDEZVOUS
        CapabilityKind.CONTROL -> PlatformCapabilityKind.CONTROL
        CapabilityKind.LIVE_VIEW -> PlatformCapabilityKind.LIVE_VIEW
        CapabilityKind.MEDIA -> PlatformCapabilityKind.MEDIA
        CapabilityKind.EVENTS -> PlatformCapabilityKind.EVENTS
    }

    private fun toPlatform(control: ControlInfo): PlatformCameraControl = PlatformCameraControl(
        property = toPlatform(control.property),
        kind = toPlatform(control.kind),
        state = toPlatform(control.capability),
        current = control.current,
        value = control.value,
        options = control.options.mapIndexed { position, option ->
            PlatformCameraControlOption(
                id = position.toLong(),
                value = option.stringValue,
                displayName = option.displayName,
                technicalValue = option.technicalValue
            )
        },
        minimum = control.min,
        maximum = control.max,
        step = control.step,
        reason = control.reason
    )

    private fun toPlatform(
        snapshot: AndroidCameraEngineSnapshot,
        textureState: AndroidLiveViewTextureState
    ): PlatformCameraSnapshot = PlatformCameraSnapshot(
        state = toPlatform(snapshot.connectionPhase),
        capabilities = snapshot.capabilities.map(::toPlatform) +
            PlatformCapability(
                kind = PlatformCapabilityKind.MONITOR_ANALYSIS,
                state = PlatformCapabilityState.SUPPORTED,
                reason = null,
                verifiedAtMicroseconds = null
            ),
        controls = snapshot.controls.map(::toPlatform),
        exposure = PlatformExposureState(
            aperture = snapshot.exposure.mode,
            shutter = snapshot.exposure.value,
            iso = snapshot.exposure.min,
            exposureBias = snapshot.exposure.max
        ),
        liveView = PlatformLiveViewState(
            active = snapshot.liveViewActive,
            textureId = textureState.textureId,
            framesPerSecond = textureState.framesPerSecond,
            droppedFrames = textureState.droppedFrames,
            width = textureState.frameWidth?.toLong(),
            height = textureState.frameHeight?.toLong(),
            lastFrameAgeMilliseconds = textureState.lastFrameAgeMillis,
            focusX = textureState.focusX,
            focusY = textureState.focusY,
            focusState = toPlatform(textureState.focusState),
            focusFrames = textureState.focusFrames.map { frame ->
                PlatformLiveViewFocusFrame(
                    id = frame.id,
                    centerX = frame.centerX,
                    centerY = frame.centerY,
                    width = frame.width,
                    height = frame.height,
                    active = frame.isActive,
                    selected = frame.isSelected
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
            PlatformPowerZoomState(it.position, it.currentStep, it.maxSteps, it.minApertureF, it.maxApertureF)
        },
        specialShootingModes = snapshot.supportedSpecialShootingModes.map(::toPlatform),
        activeSpecialShootingMode = snapshot.activeSpecialShootingMode?.let(::toPlatform),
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
                entry.storageId,
                entry.accessCapability,
                entry.maxCapacity,
                entry.freeSpaceInBytes,
                entry.freeSpaceInImages,
                entry.filesystemType
            )
        },
        statusCode = snapshot.statusCode,
        errorCode = snapshot.errorCode
    )

    companion object {
        private const val TAG = "ZConsoleCameraHost"
    }
}
