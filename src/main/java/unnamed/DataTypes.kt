package unnamed

/**
 * A 16-bit PTP code (operation, event, property, data type or format code) held by value, so
 * lists of codes compare by code. The static functions format a bare code the same way.
 */
data class DataTypes(@JvmField val value: Short) : Comparable<DataTypes> {
    /** Codes sort as unsigned 16-bit numbers, as the gallery lists its formats. */
    override fun compareTo(other: DataTypes): Int = (value.toInt() and 0xFFFF).compareTo(other.value.toInt() and 0xFFFF)

    /** The same code, under the name the Kotlin callers read. */
    val code: Short get() = value

    override fun toString(): String = format(code)

    companion object {
        /** Four upper-case hex digits after 0x: 0x1001. */
        @JvmStatic
        fun format(code: Short): String = "0x%04X".format(code.toInt() and 0xFFFF)

        @JvmStatic
        fun asString(code: Short): String = format(code)

        @JvmStatic
        fun nameOf(code: Short): String = format(code)

        @JvmStatic
        fun formatCode(code: Short): String = format(code)

        @JvmStatic
        fun describeVersion(code: Short): String = format(code)
    }
}
