package unnamed

/** A PTP object format code (uint16), such as 0x3801 for EXIF/JPEG. */
data class ObjectFormatCode(@JvmField val value: Short)
