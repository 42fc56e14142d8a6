package unnamed

import java.time.format.DateTimeFormatter

/**
 * One object of the in-camera gallery index: its handle and storage, the bulk metadata record
 * (GetObjectsMetaData) when one was read, the object format, and its RAW or rendered companion.
 * As a decoded PTP container (the USB event stream) it carries the kind, code, transaction id and
 * parameters instead.
 */
data class PtpEvent(
    @JvmField val handle: Int,
    @JvmField val storageId: Int,
    @JvmField val metadata: CaptureRecord? = null,
    @JvmField val fromBulkMetadata: Boolean = false,
    @JvmField val format: DataTypes? = null,
    @JvmField val companionHandle: Coordinate? = null,
    @JvmField val companionStorageId: Coordinate? = null,
    @JvmField val companionFormat: DataTypes? = null,
    @JvmField val kind: PacketKind = PacketKind.Undefined,
    @JvmField val code: Short = 0,
    @JvmField val transactionId: Int = 0,
    @JvmField val params: List<Coordinate> = emptyList(),
) {
    /** The metadata record, under the name the sort by capture time reads. */
    @JvmField
    val record: CaptureRecord? = metadata
}

/** The handles a delete request named, and which of them were deleted, protected or failed. */
data class DeleteResult(
    val requested: List<Coordinate>,
    val deleted: List<Coordinate>,
    val protected: List<Coordinate>,
    val failed: List<Coordinate>,
)

/** The PTP object formats the gallery shows, by category, and its rating and date conventions. */
object CodeSets {
    @JvmField
    val renderedFormats: Set<DataTypes> = formats(0x3801, 0x3808, 0x380D, 0xB200)

    @JvmField
    val rawFormats: Set<DataTypes> = formats(0xB103)

    @JvmField
    val videoFormats: Set<DataTypes> = formats(0x300D, 0xB982)

    @JvmField
    val otherMediaFormats: Set<DataTypes> = formats(0xB201, 0xB202)

    @JvmField
    val galleryFormats: Set<DataTypes> = renderedFormats + rawFormats + videoFormats + otherMediaFormats

    /** Still images carry a rating. */
    @JvmField
    val ratableFormats: Set<DataTypes> = renderedFormats + rawFormats

    /** Formats the fast index leaves to the bulk metadata instead of GetObjectHandles. */
    @JvmField
    val metadataOnlyFormats: Set<DataTypes> = otherMediaFormats

    /** Capture times as the metadata records write them, e.g. "20240305T070809". */
    @JvmField
    val captureDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")

    /** The format a version-200 record gives in its last word, when it is one the gallery shows. */
    @JvmStatic
    fun formatOf(record: CaptureRecord): DataTypes? =
        DataTypes(record.startDate.toShort()).takeIf { galleryFormats.contains(it) }

    /** A rating given as stars (1 to 5) on the camera's scale (1, 25, 50, 75, 99); others stay. */
    @JvmStatic
    fun normalizeRating(raw: Short): Short =
        if (raw in 1..5) shortArrayOf(1, 25, 50, 75, 99)[raw - 1] else raw

    private fun formats(vararg codes: Int): Set<DataTypes> = codes.mapTo(LinkedHashSet()) { DataTypes(it.toShort()) }
}

/** The code as unsigned hexadecimal, without prefix. */
internal fun Int.formatUnsignedHex(): String = Integer.toHexString(this)

internal fun Short.formatUnsignedHex(): String = Integer.toHexString(toInt() and 0xFFFF)

/** The PTP response code's name. */
internal fun Short.toResponseName(): String = CameraResponse.toResponseName(this)
