package unnamed

/**
 * An unsigned 64-bit property value held in a long, compared by value so it can key the tag
 * tables.
 */
data class PropertyValue(@JvmField val value: Long) {
    override fun toString(): String = java.lang.Long.toUnsignedString(value)

    companion object {
        @JvmStatic
        fun of(value: Long): PropertyValue = PropertyValue(value)
    }
}
