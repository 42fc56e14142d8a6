/*
 * Holds one camera menu preset's descriptive fields and converts it to and from a flat
 * seven-element list in constructor order, so toList and fromList must change together when a
 * field is added or moved. Equality and hashing go field by field through DeepEqualityUtils and
 * also require the same runtime class.
 */
package unnamed

data class PlatformCameraMenuPreset(
    val id: String,
    val name: String,
    val fileName: String,
    val modelName: String,
    val firmwareVersion: String,
    val byteCount: Long,
    val createdAt: Long,
) {
    /**
     * Element order here is what fromList reads back: indexes 0 to 4 are the strings, 5 is
     * byteCount and 6 is createdAt.
     */
    fun toList(): List<Any> {
        return listOf(
            id,
            name,
            fileName,
            modelName,
            firmwareVersion,
            byteCount,
            createdAt,
        )
    }

    /**
     * Returns false at the first field that DeepEqualityUtils.deepEquals reports as different.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformCameraMenuPreset
        return DeepEqualityUtils.deepEquals(id, that.id) &&
            DeepEqualityUtils.deepEquals(name, that.name) &&
            DeepEqualityUtils.deepEquals(fileName, that.fileName) &&
            DeepEqualityUtils.deepEquals(modelName, that.modelName) &&
            DeepEqualityUtils.deepEquals(firmwareVersion, that.firmwareVersion) &&
            DeepEqualityUtils.deepEquals(byteCount, that.byteCount) &&
            DeepEqualityUtils.deepEquals(createdAt, that.createdAt)
    }

    /**
     * Starts from the class's hash and folds in each field with a multiply-by-31 step, in the same
     * field order that equals compares.
     */
    override fun hashCode(): Int {
        var result = javaClass.hashCode()
        result = 31 * result + DeepEqualityUtils.deepHash(id)
        result = 31 * result + DeepEqualityUtils.deepHash(name)
        result = 31 * result + DeepEqualityUtils.deepHash(fileName)
        result = 31 * result + DeepEqualityUtils.deepHash(modelName)
        result = 31 * result + DeepEqualityUtils.deepHash(firmwareVersion)
        result = 31 * result + DeepEqualityUtils.deepHash(byteCount)
        result = 31 * result + DeepEqualityUtils.deepHash(createdAt)
        return result
    }

    companion object {
        /**
         * A list shorter than seven elements throws IndexOutOfBoundsException, and a wrong element
         * type throws ClassCastException; byteCount and createdAt must arrive as Long, not Int.
         */
        fun fromList(list: List<Any>): PlatformCameraMenuPreset {
            return PlatformCameraMenuPreset(
                id = list[0] as String,
                name = list[1] as String,
                fileName = list[2] as String,
                modelName = list[3] as String,
                firmwareVersion = list[4] as String,
                byteCount = list[5] as Long,
                createdAt = list[6] as Long,
            )
        }
    }
}
