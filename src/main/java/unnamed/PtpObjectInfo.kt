package unnamed

/** A PTP ObjectInfo dataset, its fields in the order the camera sends them. */
data class PtpObjectInfo(
    val storageId: Int,
    val objectFormat: Short,
    val protectionStatus: Short,
    val objectCompressedSize: Int,
    val thumbFormat: Short,
    val thumbCompressedSize: Int,
    val thumbPixWidth: Int,
    val thumbPixHeight: Int,
    val imagePixWidth: Int,
    val imagePixHeight: Int,
    val imageBitDepth: Int,
    val parentObject: Int,
    val associationType: Short,
    val associationDesc: Int,
    val sequenceNumber: Int,
    val filename: String,
    val captureDate: String,
    val modificationDate: String,
    val keywords: String,
)
