package unnamed

/**
 * A 32-bit PTP value (operation parameter, object handle, storage id or property code), compared
 * and printed as unsigned.
 */
class Coordinate(@JvmField val value: Int) {
    fun toInt(): Int = value

    override fun equals(other: Any?): Boolean = other is Coordinate && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = format(value)

    companion object {
        @JvmStatic
        fun of(value: Int): Coordinate = Coordinate(value)

        @JvmStatic
        fun format(value: Int): String = value.toUInt().toString()

        fun format(value: UInt): String = value.toString()

        @JvmStatic
        fun formatUnsigned(value: Int): String = format(value)

        operator fun invoke(value: UInt): Coordinate = Coordinate(value.toInt())
    }
}
