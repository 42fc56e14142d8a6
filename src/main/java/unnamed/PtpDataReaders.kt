package unnamed

/** Reads fixed-position values out of a PTP data payload. */
object PtpDataReaders {
    /** The little-endian 32-bit word at offset. */
    @JvmStatic
    fun readIntAt(data: ByteArray, offset: Int): Int {
        require(offset >= 0 && offset + 4 <= data.size) { "Not enough bytes to read UInt32 at $offset" }
        return (data[offset].toInt() and 0xff) or
            ((data[offset + 1].toInt() and 0xff) shl 8) or
            ((data[offset + 2].toInt() and 0xff) shl 16) or
            ((data[offset + 3].toInt() and 0xff) shl 24)
    }
}
