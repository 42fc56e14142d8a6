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
    fun mediaTransferChanged(snapshot: PlatformMediaTransferSnapshot, callback: (Result<Unit>) -> Unit) =
        send("mediaTransferChanged", snapshot, callback, 2)

    fun cameraMediaObjectsAdded(event: PlatformCameraMediaObjectEvent, callback: (Result<Unit>) -> Unit) =
        send("cameraMediaObjectsAdded", event, callback, 3)

    fun cameraGpsStatusChanged(status: PlatformCameraGpsStatus, callback: (Result<Unit>) -> Unit) =
        send("cameraGpsStatusChanged", status, callback, 4)

    /** The value goes wrapped in a one-element list; DispatchAction's kind reads the reply. */
    private fun send(method: String, value: Any, callback: (Result<Unit>) -> Unit, kind: Int) {
        val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        val channelName = "dev.flutter.pigeon.zconsole_flutter.CameraMediaFlutterApi.$method$suffix"
        BasicMessageChannel(binaryMessenger, channelName, codec).send(listOf(value), DispatchAction(callback, channelName, kind))
    }

    companion object {
        val codec: MessageCodec<Any?> by lazy { PigeonCodec() }

        /**
         * The reply handlers of the three messages (DispatchAction's kinds 2, 3 and 4). Each reply
         * is read as every Flutter API's is: a list of three is an error, a shorter list success.
         */
        @JvmStatic
        fun handleMediaReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            CameraConnectionFlutterApi.deliverSnapshotReply(callback, channelName, reply)

        @JvmStatic
        fun handleMediaListReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            CameraConnectionFlutterApi.deliverSnapshotReply(callback, channelName, reply)

        @JvmStatic
        fun handleMediaItemReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) =
            CameraConnectionFlutterApi.deliverSnapshotReply(callback, channelName, reply)
    }
}
