/*
 * Carries a power zoom lens state whose last three fields are optional, and turns it into and back
 * from a five-element list in constructor order. Equality and hashing compare field by field
 * through DeepEqualityUtils and require the same runtime class.
 */
package unnamed

data class PlatformPowerZoomState(
    val lensClass: String,
    val supportsStoredPosition: Boolean,
    val focalLengthText: String? = null,
    val position: Long? = null,
    val lensId: Long? = null,
) {
    /**
     * Null optional fields stay in the list as null at their positions, so the list has five
     * elements either way.
     */
    fun toList(): List<Any?> {
        return listOf(
            lensClass,
            supportsStoredPosition,
            focalLengthText,
            position,
            lensId,
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformPowerZoomState
        return DeepEqualityUtils.deepEquals(lensClass, that.lensClass) &&
            DeepEqualityUtils.deepEquals(supportsStoredPosition, that.supportsStoredPosition) &&
            DeepEqualityUtils.deepEquals(focalLengthText, that.focalLengthText) &&
            DeepEqualityUtils.deepEquals(position, that.position) &&
            DeepEqualityUtils.deepEquals(lensId, that.lensId)
    }

    override fun hashCode(): Int {
        var result = javaClass.hashCode()
        result = 31 * result + DeepEqualityUtils.deepHash(lensClass)
        result = 31 * result + DeepEqualityUtils.deepHash(supportsStoredPosition)
        result = 31 * result + DeepEqualityUtils.deepHash(focalLengthText)
        result = 31 * result + DeepEqualityUtils.deepHash(position)
        result = 31 * result + DeepEqualityUtils.deepHash(lensId)
        return result
    }

    companion object {
        /**
         * Positions 2 to 4 may hold null, which the nullable casts accept; positions 0 and 1 must
         * be a non-null String and Boolean or the cast throws, and position and lensId need Long
         * values.
         */
        fun fromList(list: List<Any>): PlatformPowerZoomState {
            return PlatformPowerZoomState(
                lensClass = list[0] as String,
                supportsStoredPosition = list[1] as Boolean,
                focalLengthText = list[2] as String?,
                position = list[3] as Long?,
                lensId = list[4] as Long?,
            )
        }
    }
}
