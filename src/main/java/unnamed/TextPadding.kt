package unnamed

object TextPadding {
    /** Pads text at the start with padChar up to length; longer text is returned unchanged. */
    @JvmStatic
    fun padLeft(text: CharSequence, length: Int, padChar: Char): String = text.toString().padStart(length, padChar)
}
