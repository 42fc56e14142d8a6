/*
 * Prepares a fast-start layout for a QuickTime-style box file whose mdat box comes before its moov
 * box. It reads up to 4 MiB from the start to find where mdat begins and to rule out a moov
 * already ahead of it. It then reads growing windows from the end, 4 MiB doubling up to 64 MiB,
 * until it finds a complete moov with a movie header and a track. The moov is copied, and every
 * stco and co64 chunk offset at or beyond the old mdat start is raised by the moov's length. A
 * malformed box ends the search with null or stops the patching.
 */
package unnamed

private const val QUICK_TIME_HEAD_SCAN_BYTES = 4L * 1024L * 1024L
private const val QUICK_TIME_INITIAL_TAIL_SCAN_BYTES = 4L * 1024L * 1024L
private const val QUICK_TIME_MAX_TAIL_SCAN_BYTES = 64L * 1024L * 1024L

// Boxes whose children are searched for chunk offset tables.
private val QUICK_TIME_CONTAINER_BOXES = setOf(
    "moov",
    "trak",
    "mdia",
    "minf",
    "stbl",
    "edts",
    "dinf",
    "udta",
    "meta",
    "ilst"
)

// Finds the trailing moov box of a file whose mdat comes first and returns a copy of it
// with the chunk offsets shifted as if the moov were placed in front of the mdat.
internal suspend fun prepareCameraQuickTimeFastStartLayout(
    source: MediaSource,
    dataSource: BlockCachingMediaDataSource
): FastStartResult? {
    // Clamped to 4 MiB, so the toInt below cannot overflow; a smaller file is read whole.
    val headScanLength = minOf(source.length, QUICK_TIME_HEAD_SCAN_BYTES)
    val head = dataSource.readRange(0L, headScanLength.toInt())
    // Without an mdat among the top-level boxes that fit inside the head, there is nothing to
    // rearrange.
    val originalMdatOffset = quickTimeMdatOffset(head) ?: return null

    // A moov ahead of mdat means the file is already laid out for fast start.
    if (quickTimeContainsMoovBefore(head, originalMdatOffset)) {
        return null
    }

    // Reads ever larger windows from the end of the file until the moov box is found.
    var tailScanLength = minOf(source.length, QUICK_TIME_INITIAL_TAIL_SCAN_BYTES)
    var moov: MoovLocation? = null
    while (moov == null) {
        if (tailScanLength > minOf(source.length, QUICK_TIME_MAX_TAIL_SCAN_BYTES)) {
            return null
        }
        val tailOffset = source.length - tailScanLength
        val tail = dataSource.readRange(tailOffset, tailScanLength.toInt())
        moov = locateQuickTimeMoov(source.length, tailOffset, tail)
        if (moov != null) {
            break
        }
        // Gives up once the window covers the whole file or has reached 64 MiB; otherwise the
        // window doubles, e.g. 4, 8, 16, 32, 64 MiB, clamped to the file length.
        if (tailScanLength == source.length || tailScanLength >= QUICK_TIME_MAX_TAIL_SCAN_BYTES) {
            return null
        }
        tailScanLength = minOf(source.length, tailScanLength * 2L)
    }

    val moovBytes = moov!!.bytes.copyOf()
    // The shift equals the moov length because inserting the moov before mdat moves every later
    // byte forward by that much: with mdat at 40, a chunk at offset 48 becomes 2,048 after a
    // 2,000-byte moov.
    patchQuickTimeChunkOffsets(
        bytes = moovBytes,
        shift = moovBytes.size.toLong(),
        originalMdatOffset = originalMdatOffset
    )

    return FastStartResult(
        sourceLength = source.length,
        originalMdatOffset = originalMdatOffset,
        originalMoovOffset = moov.offset,
        moovBuffer = moovBytes
    )
}

/**
 * Treats each "moov" type match as a box whose size field is the four bytes before it. It returns
 * the first candidate that fits in the window and holds mvhd and trak children, and gives its
 * offset in the file as tailOffset plus its position in the window.
 */
private fun locateQuickTimeMoov(
    sourceLength: Long,
    tailOffset: Long,
    tail: ByteArray
): MoovLocation? {
    for (index in 4..tail.size - 4) {
        if (tail[index] != 'm'.code.toByte() ||
            tail[index + 1] != 'o'.code.toByte() ||
            tail[index + 2] != 'o'.code.toByte() ||
            tail[index + 3] != 'v'.code.toByte()
        ) {
            continue
        }

        val candidateOffset = index - 4
        val header = quickTimeBoxHeader(tail, candidateOffset, tail.size) ?: continue
        if (header.type != "moov" || header.size > Int.MAX_VALUE || candidateOffset + header.size > tail.size) {
            continue
        }

        val moovBytes = tail.copyOfRange(candidateOffset, candidateOffset + header.size.toInt())
        if (!quickTimeMoovHasMovieStructure(moovBytes)) {
            continue
        }

        val absoluteOffset = tailOffset + candidateOffset
        if (absoluteOffset + header.size > sourceLength) {
            continue
        }

        return MoovLocation(
            offset = absoluteOffset,
            bytes = moovBytes
        )
    }
    return null
}

/**
 * Patches offset tables in place inside a buffer that starts with one box, walking that box's
 * children up to its declared size or the buffer end, whichever comes first.
 */
fun patchQuickTimeChunkOffsets(
    bytes: ByteArray,
    shift: Long,
    originalMdatOffset: Long
) {
    val header = quickTimeBoxHeader(bytes, 0, bytes.size) ?: return
    patchQuickTimeChildren(
        bytes = bytes,
        start = header.headerSize,
        end = minOf(bytes.size, header.size.toInt()),
        shift = shift,
        originalMdatOffset = originalMdatOffset
    )
}

/**
 * Walks sibling boxes between start and end, patching stco and co64 tables and descending into the
 * listed container boxes; it returns at the first header that is unreadable or overruns end, so
 * later siblings stay unpatched.
 */
private fun patchQuickTimeChildren(
    bytes: ByteArray,
    start: Int,
    end: Int,
    shift: Long,
    originalMdatOffset: Long
) {
    var offset = start
    while (offset + 8 <= end) {
        val header = quickTimeBoxHeader(bytes, offset, end) ?: return
        if (header.size <= 0 || header.size > Int.MAX_VALUE || offset + header.size > end) {
            return
        }

        val boxEnd = offset + header.size.toInt()
        val dataStart = offset + header.headerSize
        when (header.type) {
            "stco" -> patchQuickTimeStco(bytes, dataStart, boxEnd, shift, originalMdatOffset)
            "co64" -> patchQuickTimeCo64(bytes, dataStart, boxEnd, shift, originalMdatOffset)
            else -> if (header.type in QUICK_TIME_CONTAINER_BOXES) {
                // A meta box carries version and flags before its children.
                val childrenStart = dataStart + if (header.type == "meta") 4 else 0
                if (childrenStart <= boxEnd) {
                    patchQuickTimeChildren(bytes, childrenStart, boxEnd, shift, originalMdatOffset)
                }
            }
        }
        offset = boxEnd
    }
}

/**
 * An stco body holds 4 bytes of version and flags, a 32-bit entry count, then 32-bit offsets. Only
 * offsets at or after the old mdat start are shifted, and the entries read are bounded by both the
 * count and boxEnd.
 */
private fun patchQuickTimeStco(
    bytes: ByteArray,
    dataStart: Int,
    boxEnd: Int,
    shift: Long,
    originalMdatOffset: Long
) {
    var valueOffset = dataStart + 8
    if (valueOffset > boxEnd) {
        return
    }
    val entryCount = minOf(readUInt32BigEndian(bytes, dataStart + 4), Int.MAX_VALUE.toLong()).toInt()
    for (index in 0 until entryCount) {
        if (valueOffset + 4 > boxEnd) {
            return
        }
        val chunkOffset = readUInt32BigEndian(bytes, valueOffset)
        if (chunkOffset >= originalMdatOffset) {
            val shifted = chunkOffset + shift
            // A shifted offset that no longer fits in 32 bits is logged, and patching of this
            // table stops there.
            if (shifted > 0xFFFF_FFFFL) {
                Logger2.fail("Relocated MOV chunk offset exceeds stco")
                return
            }
            writeUInt32BigEndian(bytes, valueOffset, shifted)
        }
        valueOffset += 4
    }
}

/**
 * Same layout as stco but with 8-byte entries, so shifted values are written without a 32-bit
 * range check.
 */
private fun patchQuickTimeCo64(
    bytes: ByteArray,
    dataStart: Int,
    boxEnd: Int,
    shift: Long,
    originalMdatOffset: Long
) {
    var valueOffset = dataStart + 8
    if (valueOffset > boxEnd) {
        return
    }
    val entryCount = minOf(readUInt32BigEndian(bytes, dataStart + 4), Int.MAX_VALUE.toLong()).toInt()
    for (index in 0 until entryCount) {
        if (valueOffset + 8 > boxEnd) {
            return
        }
        val chunkOffset = readUInt64BigEndian(bytes, valueOffset)
        if (chunkOffset >= originalMdatOffset) {
            writeUInt64BigEndian(bytes, valueOffset, chunkOffset + shift)
        }
        valueOffset += 8
    }
}

/**
 * Reads a size and a four-character type without going past end. Example: size bytes 00 00 00 01,
 * a type, then an 8-byte size of 100000 give size 100000 with a 16-byte header.
 */
private fun quickTimeBoxHeader(
    bytes: ByteArray,
    offset: Int,
    end: Int
): QuickTimeBoxHeader? {
    if (offset < 0 || offset + 8 > end) {
        return null
    }

    val shortSize = readUInt32BigEndian(bytes, offset)
    val type = bytes.decodeToString(
        startIndex = offset + 4,
        endIndex = offset + 8
    )
    // A size of 0 means the box extends to the end of the range.
    if (shortSize == 0L) {
        return QuickTimeBoxHeader(type = type, size = (end - offset).toLong(), headerSize = 8)
    }

    // A size of 1 means a 64-bit size follows the type.
    if (shortSize == 1L) {
        if (offset + 16 > end) {
            return null
        }
        val extendedSize = readUInt64BigEndian(bytes, offset + 8)
        if (extendedSize < 16) {
            return null
        }
        return QuickTimeBoxHeader(type = type, size = extendedSize, headerSize = 16)
    }

    if (shortSize < 8) {
        return null
    }

    return QuickTimeBoxHeader(type = type, size = shortSize, headerSize = 8)
}

/**
 * Walks top-level boxes from the start of the head and returns true if a moov starts before limit;
 * an unreadable header ends the walk with false.
 */
private fun quickTimeContainsMoovBefore(
    bytes: ByteArray,
    limit: Long
): Boolean {
    var offset = 0L
    while (offset < limit && offset + 8 <= bytes.size) {
        val header = quickTimeBoxHeader(bytes, offset.toInt(), bytes.size) ?: return false
        if (header.type == "moov") {
            return true
        }
        if (header.size <= 0 || header.size > Int.MAX_VALUE) {
            return false
        }
        offset += header.size
    }
    return false
}

/**
 * Returns the offset of the first top-level mdat, and every box before it must fit entirely in the
 * head; for example, a 24-byte first box followed by mdat gives 24.
 */
private fun quickTimeMdatOffset(bytes: ByteArray): Long? {
    var offset = 0L
    while (offset + 8 <= bytes.size) {
        val header = quickTimeBoxHeader(bytes, offset.toInt(), bytes.size) ?: return null
        if (header.type == "mdat") {
            return offset
        }
        if (header.size <= 0 || header.size > Int.MAX_VALUE || offset + header.size > bytes.size) {
            return null
        }
        offset += header.size
    }
    return null
}

/**
 * Accepts the buffer only if it is exactly one moov box whose direct children all parse and fit,
 * and include both an mvhd and a trak.
 */
private fun quickTimeMoovHasMovieStructure(bytes: ByteArray): Boolean {
    val header = quickTimeBoxHeader(bytes, 0, bytes.size) ?: return false
    if (header.type != "moov" || header.size != bytes.size.toLong()) {
        return false
    }

    var offset = header.headerSize
    var hasHeader = false
    var hasTrack = false
    while (offset + 8 <= bytes.size) {
        val child = quickTimeBoxHeader(bytes, offset, bytes.size) ?: return false
        when (child.type) {
            "mvhd" -> hasHeader = true
            "trak" -> hasTrack = true
        }
        if (child.size <= 0 || child.size > Int.MAX_VALUE || offset + child.size > bytes.size) {
            return false
        }
        offset += child.size.toInt()
    }
    return hasHeader && hasTrack
}

/**
 * Returned as Long so the full unsigned range survives, e.g. FF FF FF FF reads as 4294967295
 * rather than -1.
 */
private fun readUInt32BigEndian(
    bytes: ByteArray,
    offset: Int
): Long {
    return ((bytes[offset].toLong() and 0xFF) shl 24) or
        ((bytes[offset + 1].toLong() and 0xFF) shl 16) or
        ((bytes[offset + 2].toLong() and 0xFF) shl 8) or
        (bytes[offset + 3].toLong() and 0xFF)
}

private fun readUInt64BigEndian(
    bytes: ByteArray,
    offset: Int
): Long {
    var value = 0L
    repeat(8) { index ->
        value = (value shl 8) or (bytes[offset + index].toLong() and 0xFF)
    }
    return value
}

/**
 * Writes the low 32 bits with the most significant byte first; toByte drops the higher bits of
 * each shifted value.
 */
private fun writeUInt32BigEndian(
    bytes: ByteArray,
    offset: Int,
    value: Long
) {
    repeat(4) { index ->
        bytes[offset + index] = (value shr (24 - index * 8)).toByte()
    }
}

private fun writeUInt64BigEndian(
    bytes: ByteArray,
    offset: Int,
    value: Long
) {
    repeat(8) { index ->
        bytes[offset + index] = (value shr (56 - index * 8)).toByte()
    }
}
