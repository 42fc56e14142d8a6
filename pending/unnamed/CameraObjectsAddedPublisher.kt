package unnamed

import android.util.Log

private class CameraObjectsAddedPublisher(
    private val mapper: CameraBridgeMapper,
) {
    /**
     * Reports a single added camera object to Flutter as one event. Publish errors are logged and
     * never rethrown to the caller.
     */
    suspend operator fun invoke(mediaObject: CameraMediaObjectSnapshot) {
        mapper.mediaFlutterApi.cameraMediaObjectsAdded(
            PlatformCameraMediaObjectEvent(
                storageId = mediaObject.storageId,
                objectHandle = mediaObject.objectHandle,
                fileName = mediaObject.fileName,
                isFolder = mediaObject.isFolder,
            ),
        ) { result ->
            result.exceptionOrNull()?.let {
                Log.w("ZConsoleCameraHost", "Unable to publish added camera objects", it)
            }
        }
    }
}
