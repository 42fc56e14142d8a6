/*
 * Turns a camera image object into an upright JPEG preview when the object holds a raw HEVC still
 * picture. HevcPreviewJob.run passes the bytes to decodeHevcPreview, which splits them into
 * start-code-delimited NAL units, checks them, reads the picture size from the SPS and separates
 * the parameter sets from the picture data. run wraps that single keyframe in a temporary MP4 so
 * MediaMetadataRetriever can decode it, then encodes the frame as JPEG. applyOrientation then
 * rotates or mirrors the result by the EXIF orientation read back from the camera, and input
 * without a leading start code is only reoriented.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

/**
 * Keeps one captured object's bytes together with the engine and camera id that run needs to read
 * that object's EXIF orientation.
 */
class HevcPreviewJob(
    private val bytes: ByteArray,
    private val owner: CameraEngine,
    private val cameraId: Int
) {
    /**
     * Returns JPEG bytes: the decoded HEVC frame, or the input unchanged when decodeHevcPreview
     * returns null, rotated when an orientation is known. HEVC parse and decode errors propagate,
     * while orientation errors only leave the image unrotated.
     */
    suspend fun run(): Any {
        val cacheDir = owner.context.cacheDir
        val preview = decodeHevcPreview(bytes)
        // Without an HEVC preview the original bytes are passed on unchanged.
        val bitmap = preview?.let { value ->
            val temporaryVideo = File.createTempFile("camera-large-preview-", ".mp4", cacheDir)
            try {
                // csd-0 carries the joined VPS, SPS and PPS, so the muxer can write the decoder
                // configuration for the track.
                val format = MediaFormat.createVideoFormat("video/hevc", value.width, value.height)
                format.setByteBuffer("csd-0", ByteBuffer.wrap(value.configuration))
                val muxer = MediaMuxer(temporaryVideo.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                try {
                    val trackIndex = muxer.addTrack(format)
                    muxer.start()
                    // The whole sample is written as one keyframe at time 0, which gives the
                    // retriever exactly one sync frame to find.
                    val info = MediaCodec.BufferInfo().apply {
                        set(0, value.sample.size, 0L, MediaCodec.BUFFER_FLAG_KEY_FRAME)
                    }
                    muxer.writeSampleData(trackIndex, ByteBuffer.wrap(value.sample), info)
                    muxer.stop()
                } finally {
                    // Releasing in finally stops a failing addTrack or writeSampleData from
                    // leaking the muxer, and the file is read only after this block.
                    muxer.release()
                }
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(temporaryVideo.absolutePath)
                    // The longer side is capped at 2048. A 4000x3000 picture gives a scale near
                    // 1.953 and a 2048x1536 target, while 1920x1080 gives 0.94, which is raised to
                    // 1 and leaves the size unchanged.
                    val scale = (maxOf(value.width, value.height) / 2048.0).coerceAtLeast(1.0)
                    val targetWidth = (value.width / scale).toInt().coerceAtLeast(1)
                    val targetHeight = (value.height / scale).toInt().coerceAtLeast(1)
                    // A null frame becomes an exception, and the outer finally still deletes the
                    // temporary file.
                    val decoded = retriever.getScaledFrameAtTime(
                        0L,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        targetWidth,
                        targetHeight
                    ) ?: error("Native HEVC preview decoding failed")
                    try {
                        ByteArrayOutputStream().use { output ->
                            check(decoded.compress(Bitmap.CompressFormat.JPEG, 95, output))
                            output.toByteArray()
                        }
                    } finally {
                        // The frame is recycled once its JPEG exists, and also when compress
                        // fails.
                        decoded.recycle()
                    }
                }
            } finally {
                // Removes the temporary MP4 on success and on every failure after it was created.
                temporaryVideo.delete()
            }
        } ?: bytes
        // Any failure yields null, which applyOrientation treats as no change. Cancellation is
        // rethrown so the coroutine still stops.
        val orientation = try {
            // The camera id goes through UInt, so a negative Int becomes its unsigned value: -1
            // turns into 4294967295. The read length is the object size or 256 KiB, whichever is
            // smaller.
            val session = owner.getMediaInfo(cameraId.toUInt().toLong())
            // The orientation stands in the EXIF block at the start of the object.
            CommonUtils.getExifOrientation(owner.readVideoBuffer(MediaSource(cameraId.toUInt().toLong(), session.objectCompressedSize.toUInt().toLong()), 0, minOf(session.objectCompressedSize.toUInt().toLong(), 256 * 1024L).toInt()))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // A decode or compress failure while rotating falls back to the unrotated JPEG.
        return kotlin.runCatching { applyOrientation(bitmap, orientation) }.getOrDefault(bitmap)
    }
}

/** The JPEG turned upright for an EXIF orientation value; 1 or none leaves it as it is. */
private fun applyOrientation(jpeg: ByteArray, orientation: Int?): ByteArray {
    val matrix = Matrix()
    when (orientation) {
        // Orientations 2, 4, 5 and 7 mirror horizontally, and postScale applies that mirror after
        // any rotation.
        2 -> matrix.setScale(-1f, 1f)
        3 -> matrix.setRotate(180f)
        4 -> matrix.apply { setRotate(180f); postScale(-1f, 1f) }
        5 -> matrix.apply { setRotate(90f); postScale(-1f, 1f) }
        6 -> matrix.setRotate(90f)
        7 -> matrix.apply { setRotate(-90f); postScale(-1f, 1f) }
        8 -> matrix.setRotate(-90f)
        else -> return jpeg
    }
    // Only orientations 2 to 8 reach this decode. A null bitmap raises an error, which run answers
    // with the unrotated image.
    val source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: error("Preview is not a decodable image")
    // With filter set, the transformed pixels are smoothed, and for the 90-degree cases width and
    // height swap.
    val upright = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    return ByteArrayOutputStream().use { output ->
        check(upright.compress(Bitmap.CompressFormat.JPEG, 95, output))
        output.toByteArray()
    }
}

/**
 * Returns null for input that does not begin with a start code. Otherwise it returns the picture
 * size, the joined parameter sets and the remaining units as one sample, or throws when the stream
 * breaks a limit or a structural check.
 */
private fun decodeHevcPreview(input: ByteArray): HevcPreview? {
    if (NalUnits.startCodeLength(input, 0) == 0) return null
    // Inputs over 8 MiB are rejected before any copying.
    if (input.size > 8 * 1024 * 1024) {
        throw IllegalArgumentException("HEVC preview exceeds size limit")
    }
    val units = mutableListOf<ByteArray>()
    var position = NalUnits.startCodeLength(input, 0)
    var start = position
    // Scans byte by byte. Each start code closes the unit that began at start, and the next unit
    // starts right after the prefix.
    while (position < input.size) {
        val prefix = NalUnits.startCodeLength(input, position)
        if (prefix > 0) {
            // Two start codes back to back would leave a zero-length unit.
            if (position <= start) {
                throw IllegalArgumentException("Empty HEVC NAL unit")
            }
            units += input.copyOfRange(start, position)
            // The count is checked after each append, so closing a 128th unit fails. The final
            // unit, added after the loop, is not counted here.
            if (units.size >= 128) {
                throw IllegalArgumentException("Too many HEVC NAL units")
            }
            start = position + prefix
            position = start
        } else {
            position++
        }
    }
    // A start code at the very end leaves no bytes for the last unit.
    if (start >= input.size) {
        throw IllegalArgumentException("Truncated HEVC NAL unit")
    }
    units += input.copyOfRange(start, input.size)
    for (unit in units) {
        // Each unit needs a two-byte header with the top bit of the first byte clear and a
        // non-zero value in the low three bits of the second byte.
        if (unit.size < 2 || unit[0].toInt() and 0x80 != 0 || unit[1].toInt() and 0x07 == 0) {
            throw IllegalArgumentException("Invalid HEVC NAL header")
        }
    }
    fun unitOfType(type: Int): ByteArray? {
        // The type is bits 1 to 6 of the first byte, so 0x40 gives 32. Only the first unit of each
        // type is returned.
        return units.firstOrNull { unit -> unit[0].toInt().ushr(1) and 0x3F == type }
    }
    val vps = unitOfType(32) ?: error("Missing HEVC parameter set")
    val sps = unitOfType(33) ?: error("Missing HEVC parameter set")
    val pps = unitOfType(34) ?: error("Missing HEVC parameter set")
    // Types 0 to 31 carry picture data, and without one there is nothing to decode.
    require(units.any { unit -> unit[0].toInt().ushr(1) and 0x3F <= 31 }) { "Missing HEVC picture" }
    fun dimensions(sequenceBytes: ByteArray): Pair<Int, Int> {
        val payload = mutableListOf<Byte>()
        // Drops the two-byte header: a 10-byte SPS gives offset 8 and subList(2, 10). Units of 2
        // or 3 bytes give an empty list or only the last byte.
        val payloadOffset = maxOf(sequenceBytes.size - 2, 0)
        val payloadBytes = when {
            payloadOffset == 0 -> emptyList<Byte>()
            payloadOffset >= sequenceBytes.size -> sequenceBytes.toList()
            payloadOffset == 1 -> listOf(sequenceBytes[sequenceBytes.size - 1])
            else -> sequenceBytes.toList().subList(sequenceBytes.size - payloadOffset, sequenceBytes.size)
        }
        // Drops emulation-prevention bytes (0x03 after two zero bytes).
        var zeroCount = 0
        for (value in payloadBytes) {
            // zeroCount resets after each dropped byte, so 00 00 03 00 00 03 loses both 0x03
            // bytes.
            if (zeroCount >= 2 && value.toInt().and(0xFF) == 3) {
                zeroCount = 0
                continue
            }
            payload += value
            zeroCount = if (value.toInt().and(0xFF) == 0) zeroCount + 1 else 0
        }
        val reader = BitReader(payload.toByteArray())
        // Fixed fields are skipped by bit count: 4 bits, a 3-bit sub-layer count, 1 bit, then 96
        // bits of profile, tier and level data.
        reader.skipBits(4)
        val maximumSubLayers = reader.readBits(3)
        reader.skipBits(1)
        reader.skipBits(96)
        val profilePresent = BooleanArray(maximumSubLayers)
        val levelPresent = BooleanArray(maximumSubLayers)
        for (index in 0 until maximumSubLayers) {
            profilePresent[index] = reader.readBits(1) != 0
            levelPresent[index] = reader.readBits(1) != 0
        }
        // The flag pairs are padded to eight entries of 2 bits each. With 3 sub-layers, 6 bits
        // were read and 10 are skipped.
        if (maximumSubLayers > 0) reader.skipBits((8 - maximumSubLayers) * 2)
        for (index in 0 until maximumSubLayers) {
            // Each present sub-layer profile takes 88 bits and each level takes 8 bits.
            if (profilePresent[index]) reader.skipBits(88)
            if (levelPresent[index]) reader.skipBits(8)
        }
        // Read only to move past this Exp-Golomb value.
        reader.readExpGolomb()
        val chromaFormatIdc = reader.readExpGolomb()
        require(chromaFormatIdc in 0..3)
        var separateColorPlane = false
        if (chromaFormatIdc == 3) separateColorPlane = reader.readBits(1) != 0
        var width = reader.readExpGolomb()
        var height = reader.readExpGolomb()
        // Raw sizes outside 1..4096 are rejected before cropping.
        if (width !in 1..4096 || height !in 1..4096) {
            throw IllegalArgumentException("HEVC preview dimensions exceed limit")
        }
        if (reader.readBits(1) != 0) {
            val offsets =
                listOf(reader.readExpGolomb(), reader.readExpGolomb(), reader.readExpGolomb(), reader.readExpGolomb())
            require(offsets.all { value -> value <= 4096 })
            // Conformance window offsets are given in chroma sample units.
            val widthFactor = if (!separateColorPlane && (1..2).contains(chromaFormatIdc)) 2 else 1
            val heightFactor = if (!separateColorPlane && chromaFormatIdc == 1) 2 else 1
            width -= (offsets[0] + offsets[1]) * widthFactor
            height -= (offsets[2] + offsets[3]) * heightFactor
        }
        // Offsets larger than the picture leave a size of zero or less, which fails here.
        require(width > 0 && height > 0)
        return width to height
    }
    val size = dimensions(sps)
    // The first VPS, SPS and PPS, in that order, become the csd-0 that run hands to the muxer.
    val configuration = NalUnits.joinUnits(listOf(vps, sps, pps))
    // Every unit whose type lies outside 32..34 goes into the single sample, so all parameter-set
    // copies are dropped from it.
    val filteredSample = units.filterNot { unit ->
        unit[0].toInt().ushr(1) and 0x3F in 32..34
    }
    return HevcPreview(size.first, size.second, configuration, NalUnits.joinUnits(filteredSample))
}
