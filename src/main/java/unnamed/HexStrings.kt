package unnamed

/** Unsigned lower-case hex text of a number. */
object HexStrings {
    @JvmStatic
    fun toHex(value: Long): String = java.lang.Long.toHexString(value)

    @JvmStatic
    fun toHexString(value: Long): String = java.lang.Long.toHexString(value)
}
