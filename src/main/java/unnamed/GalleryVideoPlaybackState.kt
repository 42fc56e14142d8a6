package unnamed

/**
 * Snapshot of the current playback state for a gallery video.
 *
 * @property positionMillis Current playback position in milliseconds.
 * @property durationMillis Total duration in milliseconds.
 * @property isPlaying Whether the video is currently playing.
 * @property isBuffering Whether the player is buffering.
 * @property isCompleted Whether playback has reached the end.
 */
data class GalleryVideoPlaybackState(
    val positionMillis: Int,
    val durationMillis: Int,
    val isPlaying: Boolean,
    val isBuffering: Boolean,
    val isCompleted: Boolean,
) {
    /**
     * The printed name is AndroidGalleryVideoPlaybackState, not this class's name; the generated
     * equals and hashCode are unchanged.
     */
    override fun toString(): String =
        "AndroidGalleryVideoPlaybackState(positionMillis=$positionMillis, durationMillis=$durationMillis, " +
            "isPlaying=$isPlaying, isBuffering=$isBuffering, isCompleted=$isCompleted)"
}
