package unnamed

/** A menu preset file as the camera sends it: its file name, the model and firmware it names, and the bytes. */
class CameraPayload(
    val fileName: String,
    val modelName: String,
    val firmwareVersion: String,
    val data: ByteArray,
)
