/*
 * Carries the outcome of deleting camera handles, split into the handles requested, deleted,
 * protected and failed. toList and fromList turn it into a positional list and back in that same
 * order, so the two must change together. Equality and hashing compare the four lists through the
 * MessageUtils deep helpers, not the data class defaults.
 */
package unnamed

data class CameraDeleteResult(
    val requestedHandles: List<Long>,
    val deletedHandles: List<Long>,
    val protectedHandles: List<Long>,
    val failedHandles: List<Long>,
) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromList(list: List<Any?>): CameraDeleteResult {
            // Entries are read by position, so a list shorter than four throws. Each cast checks
            // only that the entry is a List, not that its elements are Longs.
            val requestedHandles = list[0] as List<Long>
            val deletedHandles = list[1] as List<Long>
            val protectedHandles = list[2] as List<Long>
            val failedHandles = list[3] as List<Long>
            return CameraDeleteResult(requestedHandles, deletedHandles, protectedHandles, failedHandles)
        }
    }

    fun toList(): List<Any?> = listOf(requestedHandles, deletedHandles, protectedHandles, failedHandles)

    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != CameraDeleteResult::class.java) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as CameraDeleteResult
        return MessageUtils.deepEquals(requestedHandles, that.requestedHandles) &&
            MessageUtils.deepEquals(deletedHandles, that.deletedHandles) &&
            MessageUtils.deepEquals(protectedHandles, that.protectedHandles) &&
            MessageUtils.deepEquals(failedHandles, that.failedHandles)
    }

    override fun hashCode(): Int {
        // Seeded with the class hash, then each list's deep hash is folded in with the usual 31
        // multiplier, in the same order that equals compares them.
        var result = CameraDeleteResult::class.java.hashCode()
        result = 31 * result + MessageUtils.deepHash(requestedHandles)
        result = 31 * result + MessageUtils.deepHash(deletedHandles)
        result = 31 * result + MessageUtils.deepHash(protectedHandles)
        result = 31 * result + MessageUtils.deepHash(failedHandles)
        return result
    }

    override fun toString(): String =
        "PlatformCameraDeleteResult(requestedHandles=$requestedHandles, deletedHandles=$deletedHandles" +
            ", protectedHandles=$protectedHandles, failedHandles=$failedHandles)"
}
