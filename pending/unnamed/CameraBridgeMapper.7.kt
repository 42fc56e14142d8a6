package unnamed

import android.content.Context
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CameraBridgeMapper(
    private val applicationContext: Context,
    private val onSessionChanged: (Map<String, Any?>) -> Unit,
) : CameraController, CameraCallbacks {
    /**
     * SupervisorJob keeps one failed command from cancelling the other coroutines that share this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val engine = CameraEngine(
        onSnapshotChanged = {
            val abstractMap = object : AbstractMap<String, Any?>() {
                // Both entry sets are read once here, so the callback later sees this snapshot and
                // not whatever the engine holds when the coroutine runs.
                private val sessionEntries: Set<Map.Entry<String, Any?>> = it.sessionEntries()
                private val runtimeEntries: Set<Map.Entry<String, Any?>> = it.runtimeEntries()

                // Session entries come first in the combined set, so for a key present in both,
                // lookups through AbstractMap return the session value.
                override val entries: Set<Map.Entry<String, Any?>>
                    get() = sessionEntries + runtimeEntries
            }
            scope.launch {
                onSessionChanged(abstractMap)
            }
        },
    )
    private val liveViewTexture = LiveViewController(
        applicationContext = applicationContext,
        engine = engine,
        scope = scope,
    )
    private val galleryPreviewTextures = VideoPlaybackManager(
        applicationContext = applicationContext,
        scope = scope,
    )
    private val downloadedMediaActions = MediaExporter(
        applicationContext = applicationContext,
        scope = scope,
        engine = engine,
    )

    override fun setDownloadedVideoPlaybackPlaying(textureId: Long, playing: Boolean, callback: (Result<Unit>) -> Unit) {
        launchResult(callback) { galleryPreviewTextures.setVideoPlaying(textureId, playing) }
    }

    /**
     * This runs synchronously on the calling thread rather than in the scope.
     */
    override fun setMonitorAnalysisSettings(settings: PlatformMonitorAnalysisSettings, callback: (Result<Unit>) -> Unit) {
        val result: Result<Unit> = try {
            liveViewTexture.updateAnalysisSettings(settings.toAndroid())
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        callback.invoke(result);
    }

    override fun shareDownloadedMedia(ids: List<String>, callback: (Result<Unit>) -> Unit) {
        launchCommand(callback) { downloadedMediaActions.share(ids.toList()) }
    }

    override fun startLiveView(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.requireCapability(CommandType.LiveView)
        // Starting is skipped when live view is already on, so repeated calls send nothing.
        if (!engine.session.value.liveViewEnabled) engine.runTransferCommand("live_view.starting") { startLiveView() }
    }

    override fun startRecording(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.requireCapability(CommandType.MovieRecording)
        if (!engine.session.value.recordingEnabled) engine.runTransferCommand("recording.starting") { startRecording() }
    }

    override fun startSpecialShooting(mode: SpecialShootingMode, callback: (Result<Unit>) -> Unit) =
        launchCommand(callback) { engine.startSpecialShooting(mode.toEngine()) }

    override fun stepControl(controlId: String, direction: Long, callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        // Only the sign is kept, so a direction of 5 moves one step up and -3 one step down.
        val step = direction.compareTo(0L)
        // The capability check comes before the zero-step check, so a camera without property
        // writes reports that error first.
        engine.requireCapability(CommandType.PropertyWrite)
        if (step == 0) {
            throw InvalidCommandException(
                "property.invalid_step",
                "Control step direction must not be zero",
            )
        }
        val descriptor = engine.findControlDescriptor(controlId)
        // The flicker-free shutter is stepped through a dedicated operation the camera has to advertise.
        if (descriptor.property == 118845) {
            // Without device info the list is empty and stepping is refused.
            val supportedOperations = engine.session.value.deviceInfo?.operationCodes ?: emptyList()
            if (0x9463.toUShort() !in supportedOperations) {
                throw InvalidCommandException(
                    "property.flicker_step_not_advertised",
                    "The camera does not advertise high-frequency flicker shutter stepping",
                )
            }
            engine.runTransferCommand("property.control_writing") { stepFlickerFreeShutter(step) }
        } else if (descriptor.writable) {
            engine.runTransferCommand("property.control_writing") { stepControl(descriptor, step) }
        } else {
            throw CameraException("property.range_not_advertised", "Camera control $controlId is not a writable range")
        }
    }

    /**
     * This needs authorization but no LiveView capability, and its failures are converted with
     * toFlutterError.
     */
    override fun stopLiveView(callback: (Result<Unit>) -> Unit) {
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
                callback(Result.failure(e.toFlutterError()))
            }
        }
    }

    override fun stopPowerZoomDrive(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.requireCapability(CommandType.PowerZoom)
        engine.runTransferCommand("power_zoom.stopping") { stopPowerZoomContinuous() }
    }

    override fun stopRecording(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.requireCapability(CommandType.MovieRecording)
        engine.runTransferCommand("recording.stopping") { stopRecording() }
    }

    override fun synchronizeCameraClock(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        // This uses the phone's local time, formatted the same way as file timestamps.
        val timestamp = LocalDateTime.now().format(CameraEngine.fileTimestampFormat)
        engine.runTransferCommand("camera_clock.synchronizing") { setCameraDateTime(timestamp) }
    }

    override fun synchronizeCameraTimecode(callback: (Result<TimecodeResult>) -> Unit) = launchResult(callback) {
        // Live view frame acquisition stays paused while the timecode sync runs.
        withLiveViewFrameAcquisitionPaused { this.synchronizeCameraTimecodeInternal() }
    }

    override fun terminateBurstCapture(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        engine.runTransferCommand("capture.burst_stopping") { terminateBurstCapture() }
    }

    override fun terminateSpecialShooting(callback: (Result<Unit>) -> Unit) = launchCommand(callback) {
        // With no special shooting mode active, this succeeds without sending anything.
        val mode = engine.specialShootingMode ?: return@launchCommand
        engine.runTransferCommand("special_shooting.stopping") { terminateSpecialShooting(mode) }
    }

    companion object
}
