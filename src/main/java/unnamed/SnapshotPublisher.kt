/*
 * Pushes a camera snapshot to Flutter through the mapper's API. A publish failure is logged and
 * not passed to the caller.
 */
package unnamed

import android.util.Log

internal class SnapshotPublisher(
    private val mapper: CameraBridgeMapper,
) {
    suspend operator fun invoke(snapshot: PlatformCameraSnapshot) {
        mapper.flutterApi.snapshotChanged(snapshot) { result ->
            result.exceptionOrNull()?.let {
                Log.w("ZConsoleCameraHost", "Unable to publish camera snapshot", it)
            }
        }
    }
}
