/*
 * Carries a seven-field camera media query and converts it to and from a positional list. Equality
 * and hashing use deep comparison of every field in declaration order.
 */
package unnamed

data class PlatformCameraMediaQuery(
    val categoryFilter: PlatformMediaCategory,
    val protectionFilter: ProtectionMode,
    val ratingFilter: RatingFilter,
    val sortOrder: PlatformSortOrder,
    val refreshIndex: Boolean,
    val objectFormatCode: Long? = null,
    val storageId: Long? = null,
) {
    /**
     * The element order here is the contract that fromList reads back by index, so adding or
     * reordering fields means changing both.
     */
    fun toList(): List<Any?> {
        return listOf(
            categoryFilter,
            protectionFilter,
            ratingFilter,
            sortOrder,
            refreshIndex,
            objectFormatCode,
            storageId,
        )
    }

    override fun equals(other: Any?): Boolean {
        // Null and objects of another class are unequal before the identity shortcut is tried.
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        if (this === other) {
            return true
        }
        val that = other as PlatformCameraMediaQuery
        return DeepCompare.deepEquals(this.categoryFilter, that.categoryFilter) &&
            DeepCompare.deepEquals(this.protectionFilter, that.protectionFilter) &&
            DeepCompare.deepEquals(this.ratingFilter, that.ratingFilter) &&
            DeepCompare.deepEquals(this.sortOrder, that.sortOrder) &&
            DeepCompare.deepEquals(this.refreshIndex, that.refreshIndex) &&
            DeepCompare.deepEquals(this.objectFormatCode, that.objectFormatCode) &&
            DeepCompare.deepEquals(this.storageId, that.storageId)
    }

    override fun hashCode(): Int {
        // Seeded with the class hash and folded with 31 per field, in the same order as equals;
        // Int overflow simply wraps.
        var result = javaClass.hashCode()
        result = 31 * result + DeepCompare.deepHash(this.categoryFilter)
        result = 31 * result + DeepCompare.deepHash(this.protectionFilter)
        result = 31 * result + DeepCompare.deepHash(this.ratingFilter)
        result = 31 * result + DeepCompare.deepHash(this.sortOrder)
        result = 31 * result + DeepCompare.deepHash(this.refreshIndex)
        result = 31 * result + DeepCompare.deepHash(this.objectFormatCode)
        result = 31 * result + DeepCompare.deepHash(this.storageId)
        return result
    }

    companion object {
        /**
         * Expects at least seven elements in toList order. A shorter list throws an index error, a
         * wrong type fails its cast, and only the last two positions may be null.
         */
        fun fromList(list: List<Any?>): PlatformCameraMediaQuery {
            val categoryFilter = list[0] as PlatformMediaCategory
            val protectionFilter = list[1] as ProtectionMode
            val ratingFilter = list[2] as RatingFilter
            val sortOrder = list[3] as PlatformSortOrder
            val refreshIndex = list[4] as Boolean
            val objectFormatCode = list[5] as Long?
            val storageId = list[6] as Long?
            return PlatformCameraMediaQuery(
                categoryFilter,
                protectionFilter,
                ratingFilter,
                sortOrder,
                refreshIndex,
                objectFormatCode,
                storageId,
            )
        }
    }
}
