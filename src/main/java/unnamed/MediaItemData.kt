package unnamed

/** One camera object of a media page, as the engine lists it. Handles keep the camera's numbers. */
data class MediaItemData(
    val handle: Long,
    val filename: String,
    val byteSize: Long,
    val pixelWidth: Long,
    val pixelHeight: Long,
    val kind: MediaKind,
    val hasThumbnail: Boolean,
    val storageId: Long,
    val objectFormatCode: Long,
    val protectionStatus: Long,
    val thumbFormatCode: Long,
    val thumbByteSize: Long,
    val thumbPixelWidth: Long,
    val thumbPixelHeight: Long,
    val imageBitDepth: Long,
    val parentObject: Long,
    val associationType: Long,
    val associationDescription: Long,
    val sequenceNumber: Long,
    val continuousId: Long? = null,
    val hasRating: Boolean? = null,
    val rating: Long? = null,
    val companionHandle: Long? = null,
    val companionStorageId: Long? = null,
    val companionObjectFormatCode: Long? = null,
    val captureDate: String? = null,
    val modificationDate: String? = null,
    val keywords: String? = null,
)

/**
 * A camera object's PTP ObjectInfo as a media item of that handle. The kind follows the object
 * format code, or the file's extension when the code does not tell (MiscUtils.mediaTypeWithCodec).
 */
fun PtpObjectInfo.toMediaItem(handle: Long): MediaItemData = MediaItemData(
    handle = handle,
    filename = filename,
    byteSize = objectCompressedSize.toLong() and 0xFFFF_FFFFL,
    pixelWidth = imagePixWidth.toLong(),
    pixelHeight = imagePixHeight.toLong(),
    kind = MiscUtils.mediaTypeWithCodec(filename, objectFormat),
    hasThumbnail = thumbCompressedSize != 0,
    storageId = storageId.toLong() and 0xFFFF_FFFFL,
    objectFormatCode = objectFormat.toLong() and 0xFFFF,
    protectionStatus = protectionStatus.toLong() and 0xFFFF,
    thumbFormatCode = thumbFormat.toLong() and 0xFFFF,
    thumbByteSize = thumbCompressedSize.toLong() and 0xFFFF_FFFFL,
    thumbPixelWidth = thumbPixWidth.toLong(),
    thumbPixelHeight = thumbPixHeight.toLong(),
    imageBitDepth = imageBitDepth.toLong(),
    parentObject = parentObject.toLong() and 0xFFFF_FFFFL,
    associationType = associationType.toLong() and 0xFFFF,
    associationDescription = associationDesc.toLong() and 0xFFFF_FFFFL,
    sequenceNumber = sequenceNumber.toLong() and 0xFFFF_FFFFL,
    captureDate = captureDate.ifEmpty { null },
    modificationDate = modificationDate.ifEmpty { null },
    keywords = keywords.ifEmpty { null },
)
