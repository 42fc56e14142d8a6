package unnamed

import com.brirovik.zconsole.platform.CameraForegroundNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Camera command and query handlers that forward calls to the camera engine and wrap their
// results for the callers.
internal class CameraBridgeMapper(
    private val engine: CameraEngine,
    private val connectionCoordinator: CameraConnectionManager,
    private val liveViewTexture: LiveViewController,
    private val galleryPreviewTextures: VideoPlaybackManager,
    private val downloadedMediaActions: MediaExporter,
    private val foregroundConnection: CameraForegroundNotifier,
) : CameraController, CameraCallbacks {
    override fun discoverAndConnect(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) {
            val delays = CameraConnectionManager.retryDelaysMs
            connectionCoordinator.startWirelessDiscovery(acknowledgeModes = false)
        }
    }

    override fun disconnect(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) { connectionCoordinator.pauseConnection() }
    }

    override fun listCameraMedia(
        query: PlatformCameraMediaQuery,
        offset: Long,
        limit: Long,
        callback: (Result<PlatformCameraMediaPage>) -> Unit,
    ) = launchResult(callback, MediaPageLoader(offset, limit, this, query))

    override fun getCameraGpsStatus(
        callback: (Result<PlatformCameraGpsStatus>) -> Unit,
    ) = callback(Result.success(currentCameraGpsStatus()))

    override fun getDownloadedMediaDirectoryName(
        callback: (Result<String?>) -> Unit,
    ) = callback(Result.success(downloadedMediaActions.selectedDirectoryName()))

    override fun getDownloadedVideoPlaybackState(
        textureId: Long,
        callback: (Result<PlatformVideoPlaybackState?>) -> Unit,
    ) = launchResult(callback) { galleryPreviewTextures.videoState(textureId).toPlatform() }

    override fun endLiveViewAutofocus(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) { engine.stopAfAndTracking() }
    }

    override fun focusLiveView(
        normalizedX: Double,
        normalizedY: Double,
        mode: FocusMode,
        callback: (Result<Unit?>) -> Unit,
    ) {
        launchCommand(callback) {
            val cameraMode = mode.toEngine()
            // The capability check runs before the live-view state check, so it applies even when
            // live view is off.
            engine.requireCapability(CommandType.TouchFocus)
            // Inactive live view and non-finite coordinates (NaN or infinity) are logged, not
            // reported as failures.
            if (!engine.session.sessionState().liveViewActive) {
                Logger2.i("focus.live_view_not_active", "Live View is not active")
            } else if (normalizedX.isFinite() && normalizedY.isFinite()) {
                engine.runTransferCommand(
                    "live_view.focusing",
                    TouchFocusStep(cameraMode, engine, normalizedX, normalizedY, null),
                )
            } else {
                Logger2.i("focus.invalid_coordinates", "Live View focus coordinates must be finite")
            }
        }
    }

    override fun endLiveViewTracking(callback: (Result<Unit?>) -> Unit) {
        launchCommand(callback) {
            engine.requireCapability(CommandType.LiveViewTracking)
            if (engine.session.sessionState().liveViewActive) {
                engine.runTransferCommand("live_view.ending_tracking", SuspendStep(engine, null, 4))
            } else {
                Logger2.i("focus.live_view_not_active", "Live View is not active")
            }
        }
    }

    override fun downloadCameraMedia(
        handle: Long,
        preferFhd: Boolean,
        preserveDuplicate: Boolean,
        callback: (Result<PlatformDownloadedMedia?>) -> Unit,
    ) = launchResult(callback) {
        // The finally block ends the transfer notification whether the download returns or throws.
        try {
            engine.finishDownload(handle, preferFhd, preserveDuplicate).toPlatform()
        } finally {
            foregroundConnection.finishTransferNotification()
        }
    }

    override fun downloadCameraMediaPreview(
        handle: Long,
        callback: (Result<PlatformDownloadedMedia?>) -> Unit,
    ) = launchResult(callback) {
        // The notification also ends when the capability check or the preview download throws.
        try {
            engine.requireCapability(CommandType.MediaDownload)
            engine.transferManager.download(handle, CameraEngine.previewKey(handle), false, false, null).toPlatform()
        } finally {
            foregroundConnection.finishTransferNotification()
        }
    }

    override fun formatStorage(
        storageId: Long,
        callback: (Result<Unit?>) -> Unit,
    ) = launchCommand(callback) {
        // Storage ids are unsigned 32-bit values, so anything outside 0..4294967295 is logged and
        // dropped instead of being narrowed.
        if (storageId !in 0..UInt.MAX_VALUE.toLong()) {
            Logger2.i("storage.invalid_id", "The selected storage is not available")
            return@launchCommand
        }
        // toInt keeps the low 32 bits, so ids above Int.MAX_VALUE become negative (4294967295
        // becomes -1); this is the form compared against the session's storage list.
        val value = storageId.toInt()
        // Only a storage present in the current session is formatted. Any other id is logged
        // without failing the command.
        if (engine.session.sessionState().storages.any { storage -> storage.storageId == value }) {
            engine.runTransferCommand(
                "storage.formatting",
                StorageFormatCoroutine(engine, value, null, 0),
            )
        } else {
            Logger2.i("storage.unavailable", "The selected storage is not available")
        }
    }

    override fun getMediaTransferSnapshot(
        callback: (Result<PlatformMediaTransferSnapshot>) -> Unit,
    ) = callback(Result.success(engine.transferManager.transferState().toPlatform()))

    /**
     * Snapshot queries answer synchronously from current state without launching a command.
     */
    override fun getSnapshot(
        callback: (Result<PlatformCameraSnapshot>) -> Unit,
    ) = callback(Result.success(toPlatform(engine.getState(), liveViewTexture.currentState)))

    override fun exportCameraMenuPreset(
        presetId: String,
        callback: (Result<Unit?>) -> Unit,
    ) = launchCommand(callback) {
        // The preset is loaded on the IO dispatcher before any comparison with the connected
        // camera.
        val preset =
            withContext(Dispatchers.IO) {
                LoadPresetPayloadCoroutine(this@CameraBridgeMapper, presetId)()
            }
        val connectedModel = engine.getState().cameraName.orEmpty()
        // The preset is exported only when its model key equals the connected camera's key. A
        // mismatch is logged and the command still completes without throwing.
        if (CameraUtils.cameraModelKey(preset.modelName).equalsKey(
                CameraUtils.cameraModelKey(connectedModel),
            )
        ) {
            engine.exportMenuPreset(preset.data)
        } else {
            Logger2.i("menu_preset.incompatible_camera", "The selected preset belongs to a different camera model")
        }
    }

    override fun importCameraMenuPreset(
        callback: (Result<String?>) -> Unit,
    ) = launchResult(callback) {
        // 0x946D is the operation code of the menu preset import
        val hasMenuPresetImport =
            engine.session.sessionState().deviceInfo
                ?.operationsSupported
                ?.any { operationCode ->
                    operationCode.toUShort() == 0x946D.toUShort()
                } == true
        // Cameras that do not list the import operation get a null result instead of an error.
        if (!hasMenuPresetImport) {
            Logger2.i("menu_preset.import_not_supported", "This camera does not advertise menu preset import")
            return@launchResult null
        }
        // The step's result must be a ByteArray; any other type makes the cast throw.
        val data =
            engine.runTransferCommand(
                "menu_preset.importing",
                SuspendStep(engine, null, 5),
            ) as ByteArray
        // Saving runs on the IO dispatcher, and its return value becomes the callback's result.
        withContext(Dispatchers.IO) {
            SaveCameraResponseAction(this@CameraBridgeMapper, data)()
        }
    }

    companion object
}
