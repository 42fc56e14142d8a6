package unnamed

/** The layout of a Nikon IPTC preset. */
object IptcPresetCodec {
    /**
     * The longest text of each of the fifteen fields, in bytes without the terminator; the same
     * limits the preset write checks. Version 0xC8 limits field 9 to 3 bytes.
     */
    @JvmField
    val fieldMaxSizes: List<Int> = listOf(18, 2000, 64, 256, 256, 256, 256, 256, 256, 256, 256, 256, 256, 256, 256)
}
