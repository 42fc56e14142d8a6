/*
 * Carries out a touch autofocus action at a point and picks one of three paths from the
 * AutofocusMode. AutofocusAndCapture runs MoveLensCoroutine, waits for live view metadata to hit
 * the returned FocusPoint, drives AF and polls the focus status. It then waits briefly for focus
 * confirmation and releases the shutter, but returns without capturing if focus stays busy or
 * fails. Tracking waits for a newer live view update after its request and then starts AF
 * tracking. Any other mode goes to DispatchCoroutine. All calls run through the session's
 * PlatformChannelHandler, and the readings come from CameraController2.
 */
package unnamed

import android.os.SystemClock
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

suspend fun touchShutterAf(
    mode: AutofocusMode,
    engine: CameraEngine,
    pointX: Double,
    pointY: Double
) {
    val repo = engine.session
    if (mode == AutofocusMode.AutofocusAndCapture) {
        val provider = repo.repositoryProvider as PlatformChannelHandler
        val focusPoint = provider.runSuspending(MoveLensCoroutine(repo, pointX, pointY, null, 0)) as FocusPoint
        // Wait briefly for live view to report the touched AF point before driving AF
        val deadline = SystemClock.elapsedRealtime() + 900L
        var focusPointObserved = false
        while (SystemClock.elapsedRealtime() < deadline) {
            val metadata = (repo.executorProvider as CameraController2).focusMetadata
            if (metadata != null && CameraController2.hitsFaceRect(metadata, focusPoint)) {
                focusPointObserved = true
                break
            }
            delay(30L)
        }
        engine.logger.invoke(
            if (focusPointObserved) "Touch shutter AF point was observed in Live View before AF Drive"
            else "Touch shutter AF point was not observed before AF Drive timeout"
        )
        if (focusPointObserved) {
            // The extra 90 ms pause happens only when the point was seen.
            delay(90L)
        }
        try {
            provider.runSuspending { (repo.executorProvider as CameraController2).triggerAfDrive() }
        } catch (error: Exception) {
            // Cancellation is rethrown unchanged so it is not turned into a CameraException.
            if (error is CancellationException) throw error
            throw CameraException(
                "focus.touch_shutter_af_failed",
                "Camera rejected touch autofocus",
                error
            )
        }

        // Poll the AF result until the camera is no longer busy
        var focusState = FocusState.Busy
        // There are at most 40 reads with 150 ms between them, about 5.85 s of waiting, and no
        // delay after the last read. If the status is still Busy after that, it counts as a
        // timeout.
        for (index in 0 until 40) {
            focusState = try {
                provider.runSuspending { (repo.executorProvider as CameraController2).getFocusStatus() } as FocusState
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                throw CameraException(
                    "focus.touch_shutter_af_failed",
                    "Camera rejected touch autofocus completion",
                    error
                )
            }
            if (focusState != FocusState.Busy) break
            if (index < 39) delay(150L)
        }
        when (focusState) {
            FocusState.Locked -> Unit
            // Busy and OutOfFocus both return normally without capturing, so the warning is the
            // only signal to the caller.
            FocusState.Busy -> {
                CameraBridgeLogger.warn(
                    "focus.touch_shutter_busy",
                    "Camera autofocus remained busy; shutter release cancelled"
                )
                return
            }
            FocusState.OutOfFocus -> {
                CameraBridgeLogger.warn(
                    "focus.touch_shutter_out_of_focus",
                    "Camera could not focus; shutter release cancelled"
                )
                return
            }
            // getFocusStatus answers only Locked, Busy or OutOfFocus.
            else -> Unit
        }
        // Give live view a short time to confirm focus at the touched point before releasing
        val stableDeadline = SystemClock.elapsedRealtime() + 550L
        // Polls every 30 ms for up to 550 ms and stops early on focusDetectionResult 2,
        // focusDrivingStatus other than 1 and a hit on the touched point. The shutter is released
        // either way.
        while (SystemClock.elapsedRealtime() < stableDeadline) {
            val metadata = (repo.executorProvider as CameraController2).focusMetadata
            if (metadata != null &&
                metadata.focusDetectionResult == 2 &&
                metadata.focusDrivingStatus != 1 &&
                CameraController2.hitsFaceRect(metadata, focusPoint)
            ) {
                break
            }
            delay(30L)
        }
        try {
            provider.runSuspending { (repo.executorProvider as CameraController2).releaseShutterAfterTouchAf() }
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            throw CameraException(
                "focus.touch_shutter_capture_failed",
                "Camera rejected shutter release after touch AF",
                error
            )
        }
    } else if (mode == AutofocusMode.Tracking) {
        val provider = repo.repositoryProvider as PlatformChannelHandler
        // The last argument is 1 here instead of 0. The returned timestamp and trackingState are
        // the baseline for the wait below.
        val trackingResult = provider.runSuspending(MoveLensCoroutine(repo, pointX, pointY, null, 1)) as TrackingResult
        // Wait for a live view update newer than the one the tracking request returned
        val trackingDeadline = SystemClock.elapsedRealtime() + 900L
        while (SystemClock.elapsedRealtime() < trackingDeadline) {
            val controller = repo.executorProvider as CameraController2
            val lastMovedAt = controller.lastLiveViewSequence
            val metadata = controller.focusMetadata
            val status = metadata?.trackingState
            // Stops once the sequence passes the timestamp with a changed state, or passes it by
            // at least two. Example: timestamp 10 needs sequence 11 with a new state, or 12
            // regardless. After 900 ms tracking starts anyway.
            if (lastMovedAt > trackingResult.timestamp &&
                (status != trackingResult.trackingState || lastMovedAt > trackingResult.timestamp + 1L)
            ) {
                break
            }
            delay(80L)
        }
        // Unlike the capture path, failures here are not wrapped in CameraException.
        provider.runSuspending { (repo.executorProvider as CameraController2).startAfTracking() }
    } else {
        (repo.repositoryProvider as PlatformChannelHandler)
            .runSuspending(DispatchCoroutine(repo, pointX, pointY, mode, null))
    }
}
