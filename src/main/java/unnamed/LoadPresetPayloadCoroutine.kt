/*
 * Loads a preset's payload by id from the mapper's preset store.
 */
package unnamed

internal suspend fun loadPresetPayloadCoroutine(
    mapper: CameraBridgeMapper,
    presetId: String
) = mapper.cameraMenuPresetStore.loadPayload(presetId)
