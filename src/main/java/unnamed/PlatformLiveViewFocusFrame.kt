/*
 * Holds one live-view focus frame: its id, center, size, and active and selected flags. toList and
 * fromList convert it to and from a list whose fields sit in a fixed order, so both must change
 * together. equals and hashCode compare and hash every field through DeepEqualityUtils.
 */
package unnamed

data class PlatformLiveViewFocusFrame(val id: Long, val centerX: Double, val centerY: Double, val width: Double, val height: Double, val isActive: Boolean, val isSelected: Boolean) {
    fun toList(): List<Any?> = listOf(id, centerX, centerY, width, height, isActive, isSelected)

    override fun equals(other: Any?): Boolean {
        // The exact class must match, so a subclass instance is never equal to this one.
        if (other == null || other.javaClass != javaClass) return false
        if (this === other) return true
        val that = other as PlatformLiveViewFocusFrame
        return DeepEqualityUtils.deepEquals(id, that.id) && DeepEqualityUtils.deepEquals(centerX, that.centerX) && DeepEqualityUtils.deepEquals(centerY, that.centerY) && DeepEqualityUtils.deepEquals(width, that.width) && DeepEqualityUtils.deepEquals(height, that.height) && DeepEqualityUtils.deepEquals(isActive, that.isActive) && DeepEqualityUtils.deepEquals(isSelected, that.isSelected)
    }

    override fun hashCode(): Int {
        var result = javaClass.hashCode()
        result = 31 * result + DeepEqualityUtils.deepHash(id)
        result = 31 * result + DeepEqualityUtils.deepHash(centerX)
        result = 31 * result + DeepEqualityUtils.deepHash(centerY)
        result = 31 * result + DeepEqualityUtils.deepHash(width)
        result = 31 * result + DeepEqualityUtils.deepHash(height)
        result = 31 * result + DeepEqualityUtils.deepHash(isActive)
        result = 31 * result + DeepEqualityUtils.deepHash(isSelected)
        return result
    }

    /**
     * A list that is too short, or an index with the wrong boxed type, throws. For example, an Int
     * at index 0 fails the Long cast.
     */
    companion object { fun fromList(list: List<Any?>): PlatformLiveViewFocusFrame = PlatformLiveViewFocusFrame(list[0] as Long, list[1] as Double, list[2] as Double, list[3] as Double, list[4] as Double, list[5] as Boolean, list[6] as Boolean) }
}
