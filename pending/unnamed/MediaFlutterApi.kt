package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Sends camera media events to the Dart side: the camera GPS status, the media transfer progress
 * and the objects the camera added. Each message goes on its own channel, named like the other
 * Pigeon Flutter APIs' (CameraMediaFlutterApi for the media host API's events), with an optional
 * per-instance suffix.
 */
class MediaFlutterApi(
    private val binaryMessenger: ChannelMessenger,
    private val messageChannelSuffix: String = "",
) {
    fun cameraGpsStatusChanged(status: PlatformCameraGpsStatus, callback: (Result<Unit>) -> Unit) =
        send("cameraGpsStatusChanged", status, callback)

    fun mediaTransferChanged(snapshot: PlatformMediaTransferSnapshot, callback: (Result<Unit>) -> Unit) =
        send("mediaTransferChanged", snapshot, callback)

    fun cameraMediaObjectsAdded(event: PlatformCameraMediaObjectEvent, callback: (Result<Unit>) -> Unit) =
        send("cameraMediaObjectsAdded", event, callback)

    /** The value goes wrapped in a one-element list; the reply is read as every Flutter API's is. */
    private fun send(method: String, value: Any, callback: (Result<Unit>) -> Unit) {
        val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        val channelName = "dev.flutter.pigeon.zconsole_flutter.CameraMediaFlutterApi.$method$suffix"
        BasicMessageChannel(binaryMessenger, channelName, codec).send(listOf(value)) { reply ->
            CameraConnectionFlutterApi.deliverSnapshotReply(callback, channelName, reply)
        }
    }

    companion object {
        val codec: MessageCodec<Any?> by lazy { PigeonCodec() }
    }
}
