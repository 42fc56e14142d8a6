/*
 * Returns every stored camera menu preset, each converted to its platform form.
 */
package unnamed

internal class ListPresetsAction(
    private val mapper: CameraBridgeMapper,
) {
    suspend operator fun invoke(): List<PlatformCameraMenuPreset> =
        mapper.cameraMenuPresetStore.list().map { it.toPlatform() }
}
