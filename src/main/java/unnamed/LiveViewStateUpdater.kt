package unnamed

internal class LiveViewStateUpdater(
    private val mapper: CameraBridgeMapper,
) {
    suspend operator fun invoke(state: AndroidCameraEngineSnapshot) {
        // Live view runs only when the camera is connected and live view is switched on.
        val shouldRun = state.connectionPhase == ConnectionState5.Connected && state.liveViewActive
        // The texture stays idle while frame requests are suspended or a recovery is still running.
        if (
            shouldRun && (mapper.liveViewFrameRequestsSuspended ||
            mapper.liveViewRecoveryJob?.isActive == true)
        ) {
            mapper.liveViewTexture.setActive(false)
            return
        }
        // Stopping also cancels and forgets the recovery job.
        if (!shouldRun) {
            mapper.liveViewRecoveryJob?.cancel()
            mapper.liveViewRecoveryJob = null
        }
        mapper.liveViewTexture.setActive(shouldRun)
    }
}
