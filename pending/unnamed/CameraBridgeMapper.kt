package unnamed

import android.app.Activity
import android.util.Log
import com.brirovik.zconsole.platform.CameraForegroundNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class CameraBridgeMapper(
    private val activity: Activity,
    val engine: CameraEngine,
    private val connectionCoordinator: CameraConnectionManager,
    binaryMessenger: PlatformMessenger,
    textureRegistrar: TextureRegistrar,
    private val requestBackgroundNotificationPermission: () -> Unit,
    private val authorizationRequired: Boolean,
    private val isAuthorized: () -> Boolean = { true },
) : CameraController, CameraCallbacks {
    // SupervisorJob keeps one failing collector from cancelling the others. Main.immediate runs
    // callbacks on the main thread without redispatching when already there.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val flutterApi = CameraFlutterApi(binaryMessenger)
    val mediaFlutterApi = MediaFlutterApi(binaryMessenger)
    val liveViewTexture = LiveViewController(activity.applicationContext, engine, textureRegistrar, ::liveViewRecoveryScheduler)
    private val galleryPreviewTextures = VideoPlaybackManager(activity.applicationContext, engine, textureRegistrar)
    private val downloadedMediaActions = MediaExporter(activity, engine)
    private val gpsMetadataAttacher = LocationProvider(activity, engine)
    val cameraMenuPresetStore = PresetStore(activity.applicationContext)
    val foregroundConnection = CameraForegroundNotifier(activity.applicationContext)
    private var pendingLocationPermissionCallback: ((Result<Unit>) -> Unit)? = null
    private var pendingDirectoryPickerCallback: ((Result<Unit>) -> Unit)? = null
    private var liveViewRecoveryJob: Job? = null
    private var liveViewFrameRequestsSuspended = false
    private var didRequestBackgroundNotificationPermission = false
    private var cameraGpsJob: Job? = null
    private var appInForeground = false
    private var cameraGpsIntervalSeconds = 60L
    private var cameraGpsAttachmentEnabled = false
    private var latestCameraGpsLocationTimestampMillis: Long? = null
    private var latestCameraGpsPushTimestampMillis: Long? = null
    private val cameraGpsPushMutex = Mutex()

    init {
        engine.start()
        // collectLatest cancels an unfinished publish when a newer state arrives.
        scope.launch { engine.stateReader.collectLatest { publishState(it) } }
        scope.launch { engine.transferState.collectLatest { publishMediaUpdate(it) } }
        scope.launch {
            // Only a changed foreground state reaches the notifier.
            combine(engine.stateReader, engine.transferState, connectionCoordinator.connectionState) { state, transferState, connectionState ->
                toForegroundState(state, transferState, connectionState)
            }
                .distinctUntilChanged()
                .collectLatest(foregroundConnection::update)
        }
        scope.launch { engine.eventFlow.collectLatest { onObjectAdded(it) } }
        scope.launch {
            combine(engine.stateReader, liveViewTexture.states) { state, liveViewState -> toPlatform(state, liveViewState) }
                .collectLatest { publishSnapshot(it) }
        }
    }

    private fun checkedInt(value: Long, name: String): Int {
        // This is exactly the Int range; for example, 3_000_000_000 throws instead of wrapping.
        if (value !in -2_147_483_648..2_147_483_647) {
            throw CameraException("monitor.invalid_setting", name + " value is outside the supported integer range")
        }
        return value.toInt()
    }

    private fun currentCameraGpsStatus(): PlatformCameraGpsStatus = PlatformCameraGpsStatus(
        latestCameraGpsLocationTimestampMillis = latestCameraGpsLocationTimestampMillis,
        latestCameraGpsPushTimestampMillis = latestCameraGpsPushTimestampMillis,
    )

    // Authorization is checked inside the coroutine, so a denial reaches the callback as a failure
    // instead of throwing to the caller. Every outcome of the command is reported through the
    // callback.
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

    private fun publishCameraGpsStatus() {
        mediaFlutterApi.cameraGpsStatusChanged(currentCameraGpsStatus()) { result ->
            result.onFailure { error ->
                Log.w(TAG, "Unable to publish camera GPS status", error)
            }
        }
    }

    private suspend fun pushCurrentLocationToCamera(timeoutMillis: Long) {
        // The mutex serializes pushes, so a caller that waited here sees the timestamp set by the
        // push that just finished and returns early instead of sending again.
        cameraGpsPushMutex.withLock {
            val now = System.currentTimeMillis()
            val last = latestCameraGpsPushTimestampMillis
            // Skip pushes that follow a previous one too closely.
            if (last != null && now - last in 0..CAMERA_GPS_PUSH_COALESCE_MS) {
                return
            }
            if (!gpsMetadataAttacher.hasLocationPermission()) {
                throw CameraException("gps.permission_required", "Location permission is required for camera-side GPS attachment")
            }
            val location = gpsMetadataAttacher.currentLocation(timeoutMillis)
                ?: throw CameraException("gps.location_unavailable", "A current device location is unavailable")
            // A location time of zero or less is treated as unknown and replaced by the current
            // time.
            latestCameraGpsLocationTimestampMillis = location.time.takeIf { it > 0L } ?: System.currentTimeMillis()
            // Status is published twice per push: once when a fix is obtained, and again after the
            // camera accepts it.
            publishCameraGpsStatus()
            val payloads = location.nikonGpsPayloads()
            engine.sendGpsData(
                dateTime = payloads.clock,
                location = payloads.location,
            )
            // This is set only after sendGpsData returns. A failed send keeps the previous value,
            // so the next attempt is not coalesced against it.
            latestCameraGpsPushTimestampMillis = System.currentTimeMillis()
            publishCameraGpsStatus()
        }
    }

    companion object {
        const val LOCATION_PERMISSION_REQUEST = 24018
        const val DIRECTORY_PICKER_REQUEST = 24020
        private const val TAG = "ZConsoleCameraHost"
        private const val CAMERA_GPS_PUSH_COALESCE_MS = 5_000L
        /**
         * Allowed camera GPS intervals, from one minute to one hour.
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
