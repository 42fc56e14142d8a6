/*
 * Holds a video's position, duration and three playback flags, and converts them to and from a
 * five-element list in that fixed order. Equality and hashing go field by field through
 * DeepCompare.
 */
package unnamed

/**
 * Playback state of a downloaded video, passed to and from the platform side as a list.
 */
data class PlaybackState(
    val positionMillis: Long,
    val durationMillis: Long,
    val isPlaying: Boolean,
    val isBuffering: Boolean,
    val isCompleted: Boolean,
) {
    companion object {
        /**
         * Reads indices 0 to 4 by position, so a shorter list throws IndexOutOfBoundsException and
         * extra elements are ignored. A null or wrongly typed element fails its cast.
         */
        fun fromList(list: List<Any?>): PlaybackState {
            // An Integer element fails here even when it is small, because as Long does not widen
            // boxed numbers.
            val positionMillis = list[0] as Long
            val durationMillis = list[1] as Long
            val isPlaying = list[2] as Boolean
            val isBuffering = list[3] as Boolean
            val isCompleted = list[4] as Boolean
            return PlaybackState(positionMillis, durationMillis, isPlaying, isBuffering, isCompleted)
        }
    }

    fun toList(): List<Any?> = listOf(positionMillis, durationMillis, isPlaying, isBuffering, isCompleted)

    override fun equals(other: Any?): Boolean {
        if (other == null || other.javaClass != PlaybackState::class.java) return false
        if (this === other) return true
        val that = other as PlaybackState
        return DeepCompare.deepEquals(positionMillis, that.positionMillis) &&
            DeepCompare.deepEquals(durationMillis, that.durationMillis) &&
            DeepCompare.deepEquals(isPlaying, that.isPlaying) &&
            DeepCompare.deepEquals(isBuffering, that.isBuffering) &&
            DeepCompare.deepEquals(isCompleted, that.isCompleted)
    }

    override fun hashCode(): Int {
        // Seeds the result with the class hash, then folds in each field as 31 * result + hash, in
        // the same order that equals compares them.
        var result = PlaybackState::class.java.hashCode()
        result = 31 * result + DeepCompare.deepHash(positionMillis)
        result = 31 * result + DeepCompare.deepHash(durationMillis)
        result = 31 * result + DeepCompare.deepHash(isPlaying)
        result = 31 * result + DeepCompare.deepHash(isBuffering)
        result = 31 * result + DeepCompare.deepHash(isCompleted)
        return result
    }

    override fun toString(): String =
        "PlatformDownloadedVideoPlaybackState(positionMillis=$positionMillis, durationMillis=$durationMillis, " +
            "isPlaying=$isPlaying, isBuffering=$isBuffering, isCompleted=$isCompleted)"
}
