/*
 * Restarts the camera-side Live View stream after persistent frame failures, then resyncs the
 * texture with the engine's state.
 */
package unnamed

import android.util.Log

internal class LiveViewRecoveryTask(
    private val mapper: CameraBridgeMapper,
    private val request: FrameFailure,
) {
    suspend operator fun invoke() {
        Log.w(
            "ZConsoleCameraHost",
            "Persistent Live View frame failure; " +
                "restarting camera-side stream generation=${request.generation} " +
                "failures=${request.consecutiveFailures} " +
                "stale=${request.millisecondsSinceSuccessfulFrame}ms",
            request.error,
        )
        // Frame acquisition pauses first, so no frames are requested while the stream restarts.
        mapper.liveViewTexture.pauseFrameAcquisition()
        try {
            mapper.engine.ensureLiveViewRecovery()
        } catch (error: Throwable) {
            Log.w(
                "ZConsoleCameraHost",
                "Live View stream recovery failed",
                error,
            )
        }
        // State is read after recovery, so the texture runs again only if the camera is still
        // connected with Live View active. A failed recovery also reaches this step.
        val state = mapper.engine.getState()
        val shouldRun = state.connectionPhase == ConnectionState5.Connected &&
            state.liveViewActive
        mapper.liveViewTexture.setActive(shouldRun)
    }
}
