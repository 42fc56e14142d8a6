package unnamed

import com.brirovik.zconsole.platform.CameraForegroundNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraBridgeMapper(
    internal val engine: CameraEngine,
    internal val liveViewTexture: LiveViewController,
    private val galleryPreviewTextures: VideoPlaybackManager,
    private val gpsMetadataAttacher: GpsMetadataAttacher,
    internal val foregroundConnection: CameraForegroundNotifier,
) : CameraController, CameraCallbacks {

    private var cameraGpsIntervalSeconds: Long = 0
    private var cameraGpsJob: Job? = null
    private var cameraGpsAttachmentEnabled: Boolean = false
    private var pendingDirectoryPickerCallback: ((Result<String?>) -> Unit)? = null
    private var pendingLocationPermissionCallback: ((Result<Boolean>) -> Unit)? = null
    /**
     * With a SupervisorJob, one failed launch does not cancel the other work in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun RapidTransferCameraMetadata.toPlatformMetadata(): PlatformRapidTransferCameraMetadata =
        PlatformRapidTransferCameraMetadata(
            mediaHandle,
            fileName,
            mimeType,
            fileSizeBytes,
            captureTimestamp,
            videoDurationMilliseconds?.toLong(),
            width,
            height,
            orientation,
            cameraModel,
            lensModel,
            focalLength,
            aperture,
            shutterSpeed,
            iso,
            exposureCompensation,
            whiteBalance,
            flash,
            latitude,
            longitude,
            altitude,
            rating,
            colorSpace,
            bitDepth,
        )

    fun close() {
        foregroundConnection.close()
        liveViewRecoveryJob?.cancel()
        liveViewRecoveryJob = null
        cameraGpsJob?.cancel()
        cameraGpsJob = null
        cameraGpsAttachmentEnabled = false
        // Pending permission and directory requests are answered here with "not granted" and "no
        // directory", so no caller is left waiting after close.
        pendingLocationPermissionCallback?.invoke(Result.success(false))
        pendingLocationPermissionCallback = null
        pendingDirectoryPickerCallback?.invoke(Result.success(null))
        pendingDirectoryPickerCallback = null
        galleryPreviewTextures.close()
        liveViewTexture.close()
        // Release runs inside the scope and cancels the scope only afterwards, because cancelling
        // first would stop the release from ever starting.
        scope.launch {
            engine.release()
            scope.cancel()
        }
    }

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
            // The interval is only checked when enabling, so disabling accepts any value.
            if (cameraGpsAttachmentEnabled && cameraGpsIntervalSeconds !in CAMERA_GPS_INTERVALS_SECONDS) {
                throw CameraException(
                    code = "gps.invalid_update_interval",
                    message = "Camera GPS interval must be 60, 180, 300, 600, 1800, or 3600 seconds",
                )
            }
            // Both checks throw before any field changes, so a rejected call leaves the previous
            // configuration in place.
            this.cameraGpsAttachmentEnabled = cameraGpsAttachmentEnabled
            // When disabling, the last valid interval is kept, so a later enable without a new
            // interval still has a valid value.
            if (cameraGpsAttachmentEnabled) {
                this.cameraGpsIntervalSeconds = cameraGpsIntervalSeconds
            }
            restartCameraGpsJob()
        }.fold(
            onSuccess = { callback(Result.success(Unit)) },
            onFailure = { callback(Result.failure(it)) },
        )
    }

    override fun attachCurrentLocationToDownloadedMedia(id: String, callback: (Result<DownloadedMedia>) -> Unit) {
        launchResult(callback) {
            gpsMetadataAttacher.attachCurrentLocation(mediaIdentifier = id)
        }
    }

    override fun createDownloadedPreviewTexture(id: String, callback: (Result<TexturePlayerResult>) -> Unit) {
        launchResult(callback) {
            galleryPreviewTextures.create(mediaIdentifier = id).toPlatform()
        }
    }

    override fun createCameraVideoPlayback(
        handle: Long,
        callback: (Result<TexturePlayerResult>) -> Unit,
    ) {
        launchResult(callback) {
            galleryPreviewTextures.createCameraVideo(handle = handle).toPlatform()
        }
    }

    internal var liveViewFrameRequestsSuspended: Boolean = false
    internal var liveViewRecoveryJob: Job? = null

    // While live view is running, frame acquisition is paused for the duration of the block
    // and live view is reactivated afterwards if the camera is still connected with live view on.
    private suspend fun <T> withLiveViewFrameAcquisitionPaused(block: suspend () -> T): T {
        val state = engine.getState()
        if (state.connectionPhase != CameraConnectionState.Connected || !state.liveViewActive) {
            return block()
        }
        liveViewFrameRequestsSuspended = true
        try {
            // The recovery job is cancelled and awaited so it cannot reactivate live view while
            // the block is running.
            liveViewRecoveryJob?.cancelAndJoin()
            liveViewRecoveryJob = null
            liveViewTexture.pauseFrameAcquisition()
            return block()
        } finally {
            liveViewFrameRequestsSuspended = false
            // The state is read again because the block may have disconnected the camera or
            // stopped live view.
            val currentState = engine.getState()
            liveViewTexture.setActive(
                currentState.connectionPhase == CameraConnectionState.Connected &&
                    currentState.liveViewActive,
            )
        }
    }

    override fun cancelCameraMediaDownload(callback: (Result<Unit>) -> Unit) {
        // The callback reports success as soon as the cancel request is made, whether or not a
        // transfer was active.
        engine.cancelActiveTransfer()
        callback(Result.success(Unit))
    }

    override fun beginBurstCapture(callback: (Result<CommandAccepted>) -> Unit) {
        launchCommand(callback) {
            engine.requireCapability(CommandType.Capture)
            engine.runTransferCommand("capture.burst_starting") {
                engine.startBurstCapture()
            }
        }
    }

    override fun capture(callback: (Result<CommandAccepted>) -> Unit) {
        launchCommand(callback) {
            engine.startCapture()
        }
    }

    override fun beginLiveViewAutofocus(callback: (Result<CommandAccepted>) -> Unit) {
        launchCommand(callback) {
            engine.startAutoFocus()
        }
    }

    override fun deleteCameraMenuPreset(
        presetId: String,
        callback: (Result<CommandAccepted>) -> Unit,
    ) {
        launchCommand(callback) {
            // The scope uses the Default dispatcher, so the preset delete is moved to IO.
            withContext(Dispatchers.IO) { engine.deleteMenuPreset(presetId = presetId) }
        }
    }

    override fun deleteCameraMedia(
        handles: List<Long>,
        callback: (Result<PlatformDeleteCameraMediaResult>) -> Unit,
    ) {
        launchResult(callback) { engine.deleteMedia(handles = handles).toPlatform() }
    }

    override fun deleteDownloadedMedia(
        ids: List<String>,
        callback: (Result<PlatformDeleteMediaResult>) -> Unit,
    ) {
        launchResult(callback) {
            // Repeated ids are removed so each downloaded item is passed to the delete only once.
            engine.deleteDownloaded(ids = ids.distinct()).toPlatform()
        }
    }

    private companion object {
        /**
         * This set must stay in step with the list in the invalid-interval message.
         */
        private val CAMERA_GPS_INTERVALS_SECONDS = setOf(60L, 180L, 300L, 600L, 1_800L, 3_600L)
    }
}
