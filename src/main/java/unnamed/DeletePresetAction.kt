/*
 * Removes the camera menu preset with this id from the store.
 */
package unnamed

internal class DeletePresetAction(
    private val mapper: CameraBridgeMapper,
    private val presetId: String,
) {
    suspend operator fun invoke() {
        mapper.cameraMenuPresetStore.delete(presetId)
    }
}
