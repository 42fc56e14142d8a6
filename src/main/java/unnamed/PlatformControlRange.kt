/*
 * Holds a minimum, maximum and step as Longs and converts them to and from a three-element list in
 * that order. Equality and hashing compare each field through DeepEquality and also require the
 * same runtime class.
 */
package unnamed

data class PlatformControlRange(
    val minimum: Long,
    val maximum: Long,
    val step: Long,
) {
    /**
     * fromList reads elements in this same order, so fromList(r.toList()) equals r.
     */
    fun toList(): List<Any> = listOf(minimum, maximum, step)

    override fun equals(other: Any?): Boolean {
        // A subclass instance never equals a base instance, even with equal fields.
        if (other == null || other.javaClass != javaClass) return false
        if (this === other) return true
        val that = other as PlatformControlRange
        return DeepEquality.deepEquals(minimum, that.minimum) &&
            DeepEquality.deepEquals(maximum, that.maximum) &&
            DeepEquality.deepEquals(step, that.step)
    }

    override fun hashCode(): Int {
        // Seeding with the class hash keeps hashCode consistent with the runtime-class check in
        // equals.
        var result = javaClass.hashCode()
        result = 31 * result + DeepEquality.deepHash(minimum)
        result = 31 * result + DeepEquality.deepHash(maximum)
        result = 31 * result + DeepEquality.deepHash(step)
        return result
    }

    companion object {
        fun fromList(list: List<Any?>): PlatformControlRange {
            // Needs at least three elements that are all non-null Longs: a shorter list throws,
            // and an Int such as 5 fails the cast. Elements past index 2 are ignored.
            val minimum = list[0] as Long
            val maximum = list[1] as Long
            val step = list[2] as Long
            return PlatformControlRange(minimum, maximum, step)
        }
    }
}
