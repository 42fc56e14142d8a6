/*
 * Stores a raw camera response as a menu preset and returns it in platform form.
 */
package unnamed

internal class SaveCameraResponseAction(
    private val mapper: CameraBridgeMapper,
    private val response: ByteArray,
) {
    suspend operator fun invoke(): PlatformCameraMenuPreset =
        mapper.cameraMenuPresetStore.saveCameraResponse(response).toPlatform()
}
