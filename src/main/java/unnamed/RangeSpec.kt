package unnamed

/** An integer range property: bounds and step as longs, signedness and width in bytes. */
data class RangeSpec(val min: Long, val max: Long, val step: Long, val signed: Boolean, val byteSize: Int)
