/*
 * Hands a Live View frame failure to the mapper's recovery scheduling.
 */
package unnamed

private class LiveViewRecoveryScheduler(
    private val mapper: CameraBridgeMapper,
) {
    operator fun invoke(request: FrameFailure) {
        mapper.scheduleLiveViewRecovery(request)
    }
}
