package unnamed

import android.util.Log

internal class CameraObjectsAddedPublisher(
    private val mapper: CameraBridgeMapper,
) {
    /**
     * Reports the camera objects an event added or changed (kind 6: the protection catalog
     * changed) to Flutter as one event. Publish errors are logged and never rethrown to the caller.
     */
    suspend operator fun invoke(mediaObject: ObjectChangeEvent) {
        mapper.mediaFlutterApi.cameraMediaObjectsAdded(
            PlatformCameraMediaObjectEvent(
                handles = mediaObject.addedHandles,
                isVolatile = false,
                changedHandles = mediaObject.changedHandles.ifEmpty { null },
                protectionCatalogChanged = if (mediaObject.kind == 6) true else null,
            ),
        ) { result ->
            result.exceptionOrNull()?.let {
                Log.w("ZConsoleCameraHost", "Unable to publish added camera objects", it)
            }
        }
    }
}
