/*
 * Turns engine state plus Live View texture state into one platform camera snapshot.
 */
package unnamed

private class StateMapper(
    private val mapper: CameraBridgeMapper,
) {
    suspend operator fun invoke(
        state: AndroidCameraEngineSnapshot,
        input: AndroidLiveViewTextureState,
    ): PlatformCameraSnapshot = mapper.toPlatform(state, input)
}
