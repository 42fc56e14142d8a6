/*
 * Streams camera live-view JPEG frames into a Flutter texture and publishes frame rate, focus,
 * camera metadata and scope analysis as a StateFlow. setActive(true) starts two coroutines in one
 * scope: a frame loop and an analysis loop. The frame loop fetches a frame from the engine,
 * decodes it and draws it through the GL renderer with the current LUT and overlay. It then hands
 * downscaled pixels to a one-slot channel and publishes state. The analysis loop turns those
 * pixels into a result and an overlay bitmap that later draws composite. A generation counter,
 * raised by every start and stop, lets both loops discard work from a superseded session, and
 * close() releases everything and cannot be followed by a restart.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Log
import io.flutter.view.TextureRegistry
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The UI receives only a texture ID and typed state.
 *
 * Camera JPEG frames are decoded, optionally analysed and optionally LUT-corrected
 * before reaching the Flutter texture.
 */
class LiveViewController(
    context: Context,
    private val engine: CameraEngine,
    private val textureRegistry: TextureRegistrar,
    private val onPersistentFrameFailure: (FrameFailure) -> Unit = {},
) {

    // The SupervisorJob keeps a failure in the frame loop from cancelling the analysis loop, and
    // the reverse; Default dispatcher keeps decoding and drawing off the main thread.
    private val renderScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutableStates = MutableStateFlow(AndroidLiveViewTextureState())

    val states: StateFlow<AndroidLiveViewTextureState> = mutableStates.asStateFlow()

    val currentState: AndroidLiveViewTextureState get() = mutableStates.value

    private var producer: TextureRegistry.SurfaceProducer? = null
    private var frameJob: Job? = null
    private var analysisJob: Job? = null
    private var analysisFrames: Channel<AnalysisRequest>? = null
    private var overlayBitmap: Bitmap? = null
    // Guards overlayBitmap so a draw never sees a bitmap that updateOverlay or clearOverlay has
    // already recycled.
    private val overlayLock = Any()
    // Serialises every use of glRenderer: preload, draw and close.
    private val rendererLock = Any()
    private val glRenderer = LiveViewRenderer(context)
    // Only touched from the analysis coroutine; it gives each analysis result a rising sequence
    // number within the controller's lifetime.
    private var analysisSequence = 0L
    // Volatile because updateAnalysisSettings and stop reset it from the caller's thread while the
    // frame loop reads it; 0 means the next offered frame is sampled at once.
    @Volatile private var lastAnalysisSampleMillis = 0L
    private var lastDiagnosticRecordingState: Boolean? = null
    // Raised by startIfNeeded and stop; loops and publishes compare their captured value with it
    // and stop or stay silent once it differs.
    @Volatile private var generation = 0
    @Volatile private var analysisSettings = AndroidMonitorAnalysisSettings()
    // Kept after stop, so saveLatestFrame can return a frame from an earlier session.
    @Volatile private var latestFrameJpeg: ByteArray? = null

    private data class AnalysisRequest(
        val generation: Int,
        val settings: AndroidMonitorAnalysisSettings,
        val frame: AnalysisFrame,
    )

    private data class FocusProjection(
        val x: Double? = null,
        val y: Double? = null,
        val state: FocusState = FocusState.Unavailable,
        val frames: List<AndroidLiveViewFocusFrame> = emptyList(),
    )


    /** Draw one frame into Flutter's texture on the GPU. */
    private fun drawBitmap(target: TextureRegistry.SurfaceProducer, bitmap: Bitmap) {
        /**
         * Settings are read once so the LUT choice and the flags passed below come from the same
         * snapshot even if they change mid-draw.
         */
        val surface = target.surface
        val settings = analysisSettings
        /**
         * With LUT disabled the renderer gets LogCurve.None as the curve, while the configured
         * profile is still passed alongside.
         */
        val lut = if (settings.lutEnabled) settings.lutProfile else LogCurve.None
        /**
         * Lock order is renderer then overlay; updateOverlay and clearOverlay take only the
         * overlay lock, so the two paths cannot deadlock.
         */
        synchronized(rendererLock) {
            synchronized(overlayLock) {
                glRenderer.draw(
                    surface,
                    bitmap,
                    overlayBitmap,
                    lut,
                    settings.lutIdentifier,
                    settings.lutProfile,
                    settings.falseColorEnabled,
                    settings,
                    settings.lutEnabled,
                )
            }
        }
    }

    // Average rate over the window: 20 timestamps spanning 950 ms give 19 × 1000 / 950 = 20 fps.
    // Fewer than two samples, or all equal, yield null.
    private fun estimateFps(samples: ArrayDeque<Long>): Double? {
        if (samples.size < 2) return null
        val duration = samples.last() - samples.first()
        return if (duration > 0) (samples.size - 1) * 1_000.0 / duration else null
    }


    // Called from the frame loop with the bitmap before it is recycled; pixels are copied out here
    // so the analysis loop never touches that bitmap.
    private fun offerAnalysisFrame(generation: Int, bitmap: Bitmap) {
        val settings = analysisSettings
        val channel = analysisFrames ?: return
        // LUT and false colour are cleared so requests carry only the settings that affect
        // analysis; runAnalysisLoop compares against the same normalised copy.
        val request = settings.copy(lutEnabled = false, falseColorEnabled = false)
        // Skips when analysis is off or this frame belongs to an older session.
        if (!request.enabled || generation != this.generation) return
        val now = SystemClock.elapsedRealtime()
        val interval = if (request.hasImageOverlay) {
            OVERLAY_ANALYSIS_INTERVAL_MS
        } else {
            SCOPE_ANALYSIS_INTERVAL_MS
        }
        // Throttles sampling: with a 100 ms interval, frames at 0, 40, 90 and 110 ms sample only
        // at 0 and 110.
        if (now - lastAnalysisSampleMillis < interval) return
        lastAnalysisSampleMillis = now
        val largestEdge = max(bitmap.width, bitmap.height)
        // Fits the longest edge to 320 pixels: a 1024×680 frame scales by 0.3125 to 320×213 (212.5
        // rounds up). Smaller frames keep scale 1.0 and are read directly.
        val scale = if (largestEdge > ANALYSIS_MAX_PIXEL_SIZE) {
            ANALYSIS_MAX_PIXEL_SIZE.toDouble() / largestEdge
        } else {
            1.0
        }
        // max(1, …) keeps a very thin frame from scaling to a zero-sized bitmap.
        val width = max(1, (bitmap.width * scale).roundToInt())
        val height = max(1, (bitmap.height * scale).roundToInt())
        val sampled = if (width == bitmap.width && height == bitmap.height) {
            bitmap
        } else {
            Bitmap.createScaledBitmap(bitmap, width, height, false)
        }
        try {
            val pixels = IntArray(width * height)
            sampled.getPixels(pixels, 0, width, 0, 0, width, height)
            // The channel has one slot and drops the oldest, so a newer request replaces one not
            // yet taken; trySend never suspends the frame loop.
            channel.trySend(
                AnalysisRequest(
                    generation = generation,
                    settings = request,
                    frame = AnalysisFrame(pixels, width, height),
                ),
            )
        } finally {
            // Recycles only the scaled copy; the caller owns and recycles the original.
            if (sampled !== bitmap) sampled.recycle()
        }
    }

    // Converts camera AF data into coordinates normalised to 0..1 of the full image, plus a focus
    // state. Null metadata yields no point, no frames and Unavailable.
    private fun projectFocus(of: PtpLiveViewMetadata?): FocusProjection {
        if (of == null) return FocusProjection()
        val imageWidth = of.totalWidth
        val imageHeight = of.totalHeight
        val driving = of.focusDetectionResult
        val selectedSubjectID = of.selectedSubjectIndex
        @Suppress("UNCHECKED_CAST") val rectangles = of.afFrames as List<FaceRect>
        // The active rectangle is the one whose id equals the selected index; failing that, for an
        // index above 0, the one whose id is the index minus 1.
        val active = selectedSubjectID
            ?.let { id -> rectangles.firstOrNull { it.id == id } }
            ?: selectedSubjectID
                ?.let { id -> id.takeIf { it > 0 }?.let { parent -> rectangles.firstOrNull { it.id == parent - 1 } } }
        val focusX = of.displayCenterX ?: imageWidth / 2
        val focusY = of.displayCenterY ?: imageHeight / 2
        // The highlighted rectangle is the one with id 0 if present, else the one whose centre is
        // closest (squared distance) to the display centre, which defaults to the image centre.
        val nearest = rectangles
            .firstOrNull { it.id == 0 }
            ?: rectangles.minByOrNull {
                val dx = it.x - focusX
                val dy = it.y - focusY
                dx * dx + dy * dy
            }
        // Guards the divisions below against a zero image size.
        val safeWidth = max(imageWidth, 1)
        val safeHeight = max(imageHeight, 1)
        // Each value is clamped: a frame at x 960 on a 1920-wide image maps to 0.5, and one
        // reported past the edge maps to 1.0.
        val projectedFrames = rectangles.map { frame ->
            AndroidLiveViewFocusFrame(
                id = frame.id,
                centerX = (frame.x / safeWidth.toDouble()).coerceIn(0.0, 1.0),
                centerY = (frame.y / safeHeight.toDouble()).coerceIn(0.0, 1.0),
                width = (frame.width / safeWidth.toDouble()).coerceIn(0.0, 1.0),
                height = (frame.height / safeHeight.toDouble()).coerceIn(0.0, 1.0),
                isSelected = frame.id == nearest?.id,
                isActive = frame.id == active?.id,
            )
        }
        val selectedX = nearest?.x?.toDouble()?.div(safeWidth)?.coerceIn(0.0, 1.0)
        val selectedY = nearest?.y?.toDouble()?.div(safeHeight)?.coerceIn(0.0, 1.0)
        // Earlier checks win: a tracking state of 2 reports Tracking whatever the detection result
        // is. With no readings matched, any rectangle gives Idle.
        val projectedState = when {
            of.trackingState == 2 -> FocusState.Tracking
            of.focusDrivingStatus == 1 -> FocusState.Focusing
            driving == 2 -> FocusState.Focused
            driving == 0 || driving == 1 -> FocusState.Failed
            nearest != null -> FocusState.Idle
            else -> FocusState.Unavailable
        }
        return FocusProjection(selectedX, selectedY, projectedState, projectedFrames)
    }

    // Flattens camera metadata into the typed state; null input yields null metadata.
    private fun projectMetadata(of: PtpLiveViewMetadata?): AndroidLiveViewMetadata? {
        if (of == null) return null
        val audio = of.audioLevels
        val levelAngles = of.levelAngles
        // Raw level angles are scaled by 1/65,536; absent angles or audio leave their fields null.
        return AndroidLiveViewMetadata(
            rotation = of.rotation,
            rollingDegrees = levelAngles?.rollingRawValue?.div(65_536.0),
            pitchingDegrees = levelAngles?.pitchingRawValue?.div(65_536.0),
            yawingDegrees = levelAngles?.yawingRawValue?.div(65_536.0),
            audioLeftCurrent = audio?.left,
            audioRightCurrent = audio?.right,
            audioLeftPeak = audio?.center,
            audioRightPeak = audio?.lfe,
            countdownTimeSeconds = of.countdownTimeSeconds,
            remainingVideoRecordingTimeMilliseconds = of.remainingVideoRecordingTimeMilliseconds,
            elapsedVideoRecordingTimeMilliseconds = of.elapsedVideoRecordingTimeMilliseconds,
            videoRecordingInformation = of.videoRecordingInformation,
            externalSyncRecordingState = of.externalSyncRecordingState,
            timeCodeStatus = of.timeCodeStatus,
            smpteTimecode = of.smpteTimecode?.let { code ->
                listOf(code.hours, code.minutes, code.seconds, code.frames)
                    .joinToString(":") { it.toString().padStart(2, '0') }
            },
            thermalCountdownSeconds = of.thermalCountdownSeconds,
            temperatureStatus = of.temperatureStatus,
        )
    }

    // Drops state from a loop whose session has been stopped or restarted.
    private fun publishIfCurrent(generation: Int, state: AndroidLiveViewTextureState) {
        if (generation == this.generation) mutableStates.value = state
    }

    private suspend fun runAnalysisLoop(generation: Int, channel: Channel<AnalysisRequest>) {
        val analyser = ScopeAnalyzer()
        // Ends when stop closes the channel or the coroutine is cancelled.
        for (request in channel) {
            // Requests made before a session change or settings change are skipped before the
            // costly analysis.
            if (request.generation != this.generation ||
                request.settings != analysisSettings.copy(lutEnabled = false, falseColorEnabled = false)
            ) continue
            analysisSequence += 1
            val result = analyser.analyze(request.frame, request.settings, analysisSequence)
            // Checked again after analysis because settings or session may have changed while it
            // ran; a stale result would otherwise install a mismatched overlay.
            if (request.generation != this.generation ||
                request.settings != analysisSettings.copy(lutEnabled = false, falseColorEnabled = false)
            ) continue
            updateOverlay(result)
            // Overlay pixels are drawn through the overlay bitmap, not published with the state.
            publishIfCurrent(
                generation,
                mutableStates.value.copy(analysis = result.copy(overlayPixels = null)),
            )
        }
    }

    private suspend fun runFrameLoop(generation: Int, target: TextureRegistry.SurfaceProducer) {
        // Sized for FPS_SAMPLE_SIZE plus the one entry added before trimming.
        val timestamps = ArrayDeque<Long>(FPS_SAMPLE_SIZE + 1)
        val loopStartedAt = SystemClock.elapsedRealtime()
        var lastFocus = FocusProjection()
        var lastMetadata: AndroidLiveViewMetadata? = null
        var lastFrameAt: Long? = null
        var width: Int? = null
        var height: Int? = null
        var errors = 0
        var consecutiveFailures = 0
        var restartRequestedInCurrentFailureEpisode = false
        var lastPublishedAt = 0L
        var frames = 0
        // LUT preload failure is only logged; the loop still runs.
        runCatching {
            synchronized(rendererLock) { glRenderer.preloadLuts() }
        }.onFailure { Log.w(TAG, "Unable to preload monitor LUTs", it) }

        // Stops on cancellation or when stop or a restart raises the generation.
        while (currentCoroutineContext().isActive && generation == this.generation) {
            val frameStartedAt = SystemClock.elapsedRealtime()
            try {
                val captured = engine.getLiveViewFrame()
                latestFrameJpeg = captured.jpeg
                val focus = projectFocus(captured.metadata)
                val metadata = projectMetadata(captured.metadata)
                // Recording is taken from either the engine state or the frame metadata.
                val isRecording = engine.getState().isRecording || metadata?.videoRecordingInformation == 1
                // Logs only when the recording flag changes, not on every frame.
                if (isRecording != lastDiagnosticRecordingState) {
                    lastDiagnosticRecordingState = isRecording
                    Log.d(
                        TAG,
                        "Live View recording metadata recording=$isRecording version=${captured.metadata?.version} " +
                            "jpegOffset=${captured.jpegOffset} elapsed=${metadata?.elapsedVideoRecordingTimeMilliseconds} " +
                            "recordingInfo=${metadata?.videoRecordingInformation} " +
                            "timeCodeStatus=${metadata?.timeCodeStatus} " +
                            "timecode=${metadata?.smpteTimecode}",
                    )
                }
                // A null decode becomes an exception and is counted as a dropped frame below.
                val bitmap = BitmapFactory.decodeByteArray(captured.jpeg, 0, captured.jpeg.size)
                    ?: error("Android failed to decode JPEG frame (${captured.jpegLength}B)")
                try {
                    // The texture is resized only when frame dimensions change; setSize runs on
                    // the main thread and is skipped if the session ended meanwhile.
                    if (width != bitmap.width || height != bitmap.height) {
                        width = bitmap.width
                        height = bitmap.height
                        withContext(Dispatchers.Main.immediate) {
                            if (generation == this@LiveViewController.generation) {
                                target.setSize(bitmap.width, bitmap.height)
                            }
                        }
                    }
                    // Leaving here still runs the finally block below, so the bitmap is recycled.
                    if (generation != this.generation) return
                    drawBitmap(target, bitmap)
                    frames += 1
                    // The first drawn frame is neither scheduled nor published; scheduling starts
                    // from the second.
                    if (frames >= 2) {
                        withContext(Dispatchers.Main.immediate) {
                            if (generation == this@LiveViewController.generation) {
                                target.scheduleFrame()
                            }
                        }
                    }
                    offerAnalysisFrame(generation, bitmap)
                } finally {
                    bitmap.recycle()
                }
                val now = SystemClock.elapsedRealtime()
                lastFrameAt = now
                // Any good frame ends a failure episode, allowing a later restart request.
                consecutiveFailures = 0
                restartRequestedInCurrentFailureEpisode = false
                timestamps.addLast(now)
                while (timestamps.size > FPS_SAMPLE_SIZE) timestamps.removeFirst()
                val fps = estimateFps(timestamps)
                // Publishes on focus or metadata change, otherwise at most every 500 ms;
                // lastFrameAgeMillis is 0 because a frame just arrived.
                val dataChanged = timestamps.size == 1 || focus != lastFocus || metadata != lastMetadata
                if (frames >= 2 && (dataChanged || now - lastPublishedAt >= METRICS_PUBLISH_INTERVAL_MS)) {
                    lastPublishedAt = now
                    lastFocus = focus
                    lastMetadata = metadata
                    publishIfCurrent(
                        generation,
                        AndroidLiveViewTextureState(
                            target.id(),
                            fps,
                            errors,
                            width,
                            height,
                            0L,
                            focus.x,
                            focus.y,
                            focus.state,
                            focus.frames,
                            captured.zoomed,
                            captured.zoomRatio,
                            metadata,
                            mutableStates.value.analysis,
                        ),
                    )
                }
            } catch (error: CancellationException) {
                // Rethrown so cancellation ends the loop instead of counting as a dropped frame.
                throw error
            } catch (error: Throwable) {
                // errors counts every failure in this session; consecutiveFailures resets on
                // success.
                errors += 1
                consecutiveFailures += 1
                val failureNow = SystemClock.elapsedRealtime()
                Log.w(TAG, "Live View frame dropped", error)
                // Keeps focus, metadata and analysis from the last state and updates only counters
                // and frame age.
                publishIfCurrent(
                    generation,
                    mutableStates.value.copy(
                        framesPerSecond = estimateFps(timestamps),
                        droppedFrames = errors,
                        frameWidth = width,
                        frameHeight = height,
                        lastFrameAgeMillis = lastFrameAt?.let { failureNow - it },
                    ),
                )
                // Measured from the last good frame, or from loop start if none arrived yet.
                val failureDuration = failureNow - (lastFrameAt ?: loopStartedAt)
                // A restart is requested only while connected and not recording, and at most once
                // per failure episode because the flag set below blocks repeats until a frame
                // succeeds.
                val shouldRecover = engine.getState().connectionPhase == CameraConnectionState.Connected &&
                    !engine.getState().isRecording &&
                    RestartPolicy.shouldRequestRestart(
                        consecutiveFailures,
                        failureDuration,
                        restartRequestedInCurrentFailureEpisode,
                    )
                if (shouldRecover) {
                    onPersistentFrameFailure(
                        FrameFailure(generation, consecutiveFailures, failureDuration, error),
                    )
                    restartRequestedInCurrentFailureEpisode = true
                }
                // Back-off between failures comes from RestartPolicy, on top of the pacing delay
                // below.
                delay(RestartPolicy.retryDelayMillis(consecutiveFailures))
            }
            val elapsed = SystemClock.elapsedRealtime() - frameStartedAt
            // Paces to about 16 ms per frame: a 10 ms frame waits 6 ms, a 30 ms frame waits none.
            delay(max(0L, MIN_FRAME_INTERVAL_MS - elapsed))
        }
    }

    fun setActive(active: Boolean) {
        if (active) startIfNeeded() else stop(release = false)
    }

    // Does nothing while the frame loop runs. The surface producer is reused across pauses, so the
    // texture id stays the same.
    private fun startIfNeeded() {
        if (frameJob?.isActive == true) return
        val nextGeneration = ++generation
        val target = producer ?: textureRegistry.createSurfaceProducer().also { producer = it }
        mutableStates.value = AndroidLiveViewTextureState()
        // A fresh channel per session, so requests from a previous session cannot reach the new
        // loop.
        analysisFrames = Channel<AnalysisRequest>(
            capacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        ).also { channel ->
            analysisJob = renderScope.launch { runAnalysisLoop(nextGeneration, channel) }
        }
        frameJob = renderScope.launch { runFrameLoop(nextGeneration, target) }
    }

    // Returns the jobs captured before their fields are cleared so callers can wait for them to
    // finish. With nothing running and no producer to release it returns an empty list.
    private fun stop(release: Boolean): List<Job> {
        if (frameJob == null && analysisJob == null && !(release && producer != null)) return emptyList()
        val jobsToJoin = listOfNotNull(frameJob, analysisJob)
        // Raised before cancelling so any publish that lands before cancellation takes effect is
        // ignored.
        generation += 1
        frameJob?.cancel()
        frameJob = null
        analysisJob?.cancel()
        analysisJob = null
        // Closing ends the analysis loop's for-loop even before cancellation is seen.
        analysisFrames?.close()
        analysisFrames = null
        lastAnalysisSampleMillis = 0L
        clearOverlay()
        if (release) {
            producer?.release()
            producer = null
            mutableStates.value = AndroidLiveViewTextureState()
        } else {
            // A pause keeps the texture id so the UI can keep showing the texture; release clears
            // it.
            mutableStates.value = AndroidLiveViewTextureState(textureId = producer?.id())
        }
        return jobsToJoin
    }

    // The new bitmap is built outside the lock; only the swap and the recycle of the old one are
    // locked, so a draw holding the lock never reads a recycled bitmap. No overlay pixels clears
    // the overlay.
    private fun updateOverlay(result: MonitorAnalysisResult) {
        val pixels = result.overlayPixels
        val nextBitmap = pixels?.let {
            Bitmap.createBitmap(it, result.sampleWidth, result.sampleHeight, Bitmap.Config.ARGB_8888)
        }
        synchronized(overlayLock) {
            val previous = overlayBitmap
            overlayBitmap = nextBitmap
            previous?.recycle()
        }
    }

    private fun clearOverlay() {
        synchronized(overlayLock) {
            overlayBitmap?.recycle()
            overlayBitmap = null
        }
    }

    // Validated settings equal to the current ones change nothing. Otherwise sampling restarts at
    // once and the stale analysis and overlay are dropped.
    fun updateAnalysisSettings(settings: AndroidMonitorAnalysisSettings) {
        val normalized = settings.validated()
        if (normalized == analysisSettings) return
        analysisSettings = normalized
        lastAnalysisSampleMillis = 0L
        mutableStates.value = mutableStates.value.copy(analysis = null)
        clearOverlay()
    }

    // The renderer is closed under its lock so no draw in progress uses it. After the scope is
    // cancelled, setActive(true) launches jobs that never run.
    fun close() {
        stop(release = true)
        synchronized(rendererLock) {
            glRenderer.close()
        }
        renderScope.cancel()
    }

    /** Stops consuming frames without releasing the surface and waits for the running jobs to finish. */
    suspend fun pauseFrameAcquisition() {
        stop(release = false).joinAll()
    }

    /** Saves a copy of the JPEG most recently received from the camera. */
    suspend fun saveLatestFrame() {
        // Throws IllegalStateException when no frame has arrived since construction.
        val jpeg = latestFrameJpeg ?: error("No Live View frame is available yet")
        // The copy is taken before switching to the IO dispatcher.
        val bytes = jpeg.copyOf()
        val storage = engine.mediaStore
        val timestamp = System.currentTimeMillis()
        val name = "ZConsole_LiveView_$timestamp.jpg"
        withContext(Dispatchers.IO) { storage.saveJPEG(bytes, name) }
    }

    private companion object {
        const val TAG = "ZConsoleLiveView"
        const val FPS_SAMPLE_SIZE = 20
        const val ANALYSIS_MAX_PIXEL_SIZE = 320
        const val METRICS_PUBLISH_INTERVAL_MS = 500L
        const val MIN_FRAME_INTERVAL_MS = 16L
        /**
         * About ten analyses per second at most when only scopes are shown; with an image overlay
         * the 66 ms interval allows about fifteen.
         */
        const val SCOPE_ANALYSIS_INTERVAL_MS = 100L
        const val OVERLAY_ANALYSIS_INTERVAL_MS = 66L
    }
}
