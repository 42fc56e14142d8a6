/*
 * Wraps a flat int pixel array together with its width and height. Construction rejects any frame
 * whose dimensions are not positive or whose array length differs from width × height.
 */
package unnamed

data class AnalysisFrame
(
    val pixels: IntArray,
    val width: Int,
    val height: Int
) {
    init {
        require(width > 0 && height > 0)
        // For example, a 4×3 frame needs exactly 12 pixels, and 11 or 13 throws
        // IllegalArgumentException.
        require(pixels.size == width * height)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalysisFrame) return false
        // The pixel array is compared by content
        if (!pixels.contentEquals(other.pixels)) return false
        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is built from the same content and dimensions that equals compares, so equal
        // frames hash alike.
        var result = pixels.contentHashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "AndroidMonitorAnalysisFrame(pixels=${pixels.contentToString()}, width=$width, height=$height)"
    }
}
