package unnamed

/** Audio meter levels of the four live view channels (0 to 14). */
data class AudioLevels(val left: Int, val right: Int, val center: Int, val lfe: Int)
