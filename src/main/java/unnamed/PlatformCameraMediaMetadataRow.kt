/*
 * Holds one key and value string pair and converts it to and from a two-element list, comparing
 * and hashing both fields through PlatformApiUtils.
 */
package unnamed

internal data class PlatformCameraMediaMetadataRow(val key: String, val value: String) {

    fun toList(): List<Any> {
        return listOf(key, value)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        other as PlatformCameraMediaMetadataRow
        return PlatformApiUtils.deepEquals(key, other.key) && PlatformApiUtils.deepEquals(value, other.value)
    }

    override fun hashCode(): Int {
        var result = javaClass.hashCode()
        result = 31 * result + PlatformApiUtils.deepHash(key)
        result = 31 * result + PlatformApiUtils.deepHash(value)
        return result
    }

    companion object {
        /**
         * Expects the key at index 0 and the value at index 1; a shorter list or a non-String
         * element throws.
         */
        fun fromList(addedColumn: List<Any>): PlatformCameraMediaMetadataRow {
            val key = addedColumn[0] as String
            val value = addedColumn[1] as String
            return PlatformCameraMediaMetadataRow(key, value)
        }
    }
}
