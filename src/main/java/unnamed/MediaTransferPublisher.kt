/*
 * Sends a transfer snapshot to Flutter in platform form. A failed publish is only logged.
 */
package unnamed

import android.util.Log

internal class MediaTransferPublisher(
    private val mapper: CameraBridgeMapper,
) {
    suspend operator fun invoke(transfer: TransferSnapshot) {
        mapper.mediaFlutterApi.mediaTransferChanged(transfer.toPlatform()) { result ->
            result.exceptionOrNull()?.let {
                Log.w("ZConsoleCameraHost", "Unable to publish media transfer", it)
            }
        }
    }
}
