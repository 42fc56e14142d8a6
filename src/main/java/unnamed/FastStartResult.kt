package unnamed

/**
 * A fast-start layout of a QuickTime file: the moov box that sat at originalMoovOffset, its chunk
 * offsets already patched, is served at originalMdatOffset in front of the mdat. Moving the box
 * leaves the size unchanged.
 */
class FastStartResult(
    val sourceLength: Long,
    val originalMdatOffset: Long,
    val originalMoovOffset: Long,
    val moovBuffer: ByteArray
) {
    val byteSize: Long get() = sourceLength
    val insertionOffset: Long get() = originalMdatOffset
    val patchedMoov: ByteArray get() = moovBuffer
}
