/*
 * Holds four exposure settings as strings, with a list form that round-trips through toList and
 * fromList. Equality and hashing go field by field through DeepEquality and require the exact same
 * runtime class. Two states are equal only if all four fields are deep-equal. The hash starts from
 * the class hash and folds in each field in declaration order with a factor of 31.
 */
package unnamed

data class PlatformExposureState(
    val shutter: String,
    val aperture: String,
    val iso: String,
    val whiteBalance: String,
) {
    /**
     * Order is shutter, aperture, ISO, white balance; fromList reads the same positions.
     */
    fun toList(): List<Any> = listOf(shutter, aperture, iso, whiteBalance)

    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformExposureState
        return DeepEquality.deepEquals(shutter, that.shutter) &&
            DeepEquality.deepEquals(aperture, that.aperture) &&
            DeepEquality.deepEquals(iso, that.iso) &&
            DeepEquality.deepEquals(whiteBalance, that.whiteBalance)
    }

    override fun hashCode(): Int {
        var result = javaClass.hashCode()
        result = 31 * result + DeepEquality.deepHash(shutter)
        result = 31 * result + DeepEquality.deepHash(aperture)
        result = 31 * result + DeepEquality.deepHash(iso)
        result = 31 * result + DeepEquality.deepHash(whiteBalance)
        return result
    }

    companion object {
        /**
         * The list needs at least four elements, and each of the first four must be a String.
         * Otherwise indexing or the cast throws, and elements past index 3 are ignored.
         */
        fun fromList(list: List<Any>): PlatformExposureState {
            return PlatformExposureState(
                shutter = list[0] as String,
                aperture = list[1] as String,
                iso = list[2] as String,
                whiteBalance = list[3] as String,
            )
        }
    }
}
