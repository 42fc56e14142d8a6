/*
 * Renames a preset in the mapper's store and returns toPlatform()'s conversion.
 */
package unnamed

internal suspend fun renamePresetCoroutine(
    mapper: CameraBridgeMapper,
    presetId: String,
    name: String
) = mapper.cameraMenuPresetStore.rename(presetId, name).toPlatform()
