package unnamed

/** Fixed-width byte forms of numbers. */
object ByteConversions {
    /** The four bytes of [value], most significant first: 0x01020304 gives 01 02 03 04. */
    @JvmStatic
    fun intToBytes(value: Int): ByteArray =
        byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())
}
