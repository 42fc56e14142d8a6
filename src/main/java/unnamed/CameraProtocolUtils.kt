/*
 * Splits camera Live View payloads into a JPEG frame plus header metadata, and adds helpers for
 * event-code names, byte-string escaping, a cloud identifier, taking the first flow value,
 * hash-table lookup, a manifest flag and lenient string formatting. parseLiveViewFrame drives the
 * largest path. It scans for JPEG markers, picks a header layout and format, then reads header
 * fields through readUInt16, readUInt32, readFaceRects, readLevelAngles and readAudioLevels. Those
 * readers check bounds and yield null, or 0 for face fields, rather than reading past the array.
 * Size checks go through areValidDimensions and isValidDimension, and face boxes through
 * isFaceRectInBounds. lenientFormat formats each argument through lenientToString, so one failing
 * toString cannot abort the message.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.text.TextUtils
import android.util.Log
import java.util.ConcurrentModificationException
import java.util.Random
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.min
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

object CameraProtocolUtils {

    @JvmField
    var appContext: Context? = null

    @JvmField
    var cachedValue: Boolean? = null

    @JvmField
    val resumeToken = Dispatcher("RESUME_TOKEN", 3)

    @JvmField
    val lock = Any()

    /**
     * Returns the cloud UUID from the system properties or the YunOS service. When none is
     * available, a 16-byte identifier is built from the clock and two random ints.
     */
    @JvmStatic
    fun getCloudUuid(): String? {
        val marker = StringChecks.marker
        // The two property names are tried in order, and the second is read only when the first
        // comes back empty or missing.
        var uuid: String? = CommonUtils.getSystemProperty("ro.aliyun.clouduuid")
        if (TextUtils.isEmpty(uuid)) {
            uuid = CommonUtils.getSystemProperty("ro.sys.aliyun.clouduuid")
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = ""
            // uuid is set to the empty string first, so a failed reflective call leaves it empty
            // rather than holding a stale value. The catch swallows any failure, such as a missing
            // class or method.
            try {
                uuid = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID")
                    .getMethod("getCloudUUID")
                    .invoke(null) as String?
            } catch (e: Exception) {
            }
        }
        // This fallback runs when every lookup came up empty as judged by StringChecks.isEmpty.
        // The result differs on each call because it mixes the clock with fresh random numbers.
        if (StringChecks.isEmpty(uuid)) {
            // Epoch seconds truncated to Int fill bytes 0-3 and the low 32 bits of nanoTime fill
            // bytes 4-7. The two random ints fill bytes 8-11 and 12-15.
            val seconds = (System.currentTimeMillis() / 1000L).toInt()
            val nanos = System.nanoTime().toInt()
            val firstRandom = Random().nextInt()
            val secondRandom = Random().nextInt()
            val secondsBytes = ByteConversions.intToBytes(seconds)
            val nanosBytes = ByteConversions.intToBytes(nanos)
            val firstRandomBytes = ByteConversions.intToBytes(firstRandom)
            val secondRandomBytes = ByteConversions.intToBytes(secondRandom)
            val buffer = ByteArray(16)
            System.arraycopy(secondsBytes, 0, buffer, 0, 4)
            System.arraycopy(nanosBytes, 0, buffer, 4, 4)
            System.arraycopy(firstRandomBytes, 0, buffer, 8, 4)
            System.arraycopy(secondRandomBytes, 0, buffer, 12, 4)
            uuid = ByteEncoding.encode(buffer)
        }
        return uuid
    }

    /** Returns the part after the first '=' with all double quotes removed, or null if there is none. */
    @JvmStatic
    fun parseQuotedValue(line: String): String? {
        // Trailing empty parts are dropped, as String.split(regex) does.
        val parts = line.split("=").dropLastWhile { it.isEmpty() }
        // Only the segment between the first and second '=' is returned. For example, key="v"
        // gives v and k=a=b gives a. A line "k=" splits to ["k", ""], loses the empty tail, and so
        // yields null.
        if (parts.size > 1) {
            val value = parts[1]
            return if (value.contains("\"")) value.replace("\"", "") else value
        }
        return null
    }

    @JvmStatic
    fun areValidDimensions(width: Int, height: Int): Boolean {
        // Both sides must lie in isValidDimension's range of 1 to 16384.
        return isValidDimension(width) && isValidDimension(height)
    }

    @JvmStatic
    fun eventCodeName(code: Short): String {
        // Codes of 32768 and above arrive negative because Short is signed, which is why the later
        // entries are written as negative numbers. Any code not listed is passed to
        // DataTypes.format.
        return when (code.toInt()) {
            16386 -> "ObjectAdded"
            16387 -> "ObjectRemoved"
            16388 -> "StoreAdded"
            16389 -> "StoreRemoved"
            16390 -> "DevicePropChanged"
            16391 -> "ObjectInfoChanged"
            16397 -> "CaptureComplete"
            -16127 -> "ObjectAddedInSdram"
            -16126 -> "CaptureCompleteRecInSdram"
            -16125 -> "CaptureSkip"
            -16123 -> "MovieRecordInterrupted"
            -16120 -> "MovieRecordComplete"
            -16118 -> "MovieRecordStarted"
            -16113 -> "OpenCaptureComplete"
            else -> DataTypes.format(code)
        }
    }

    /** Escapes the bytes as a C-style string literal body, using octal escapes for non-printable bytes. */
    @JvmStatic
    fun escapeBytes(input: be): String {
        // The builder is sized to the input length, since most printable bytes map to one
        // character. Escaped bytes take two or four characters.
        val builder = StringBuilder(input.size())
        for (i in 0 until input.size()) {
            val value = input.b(i)
            when (value.toInt()) {
                34 -> builder.append("\\\"")
                39 -> builder.append("\\'")
                92 -> builder.append("\\\\")
                7 -> builder.append("\\a")
                8 -> builder.append("\\b")
                9 -> builder.append("\\t")
                10 -> builder.append("\\n")
                11 -> builder.append("\\v")
                12 -> builder.append("\\f")
                13 -> builder.append("\\r")
                else -> {
                    // Negative byte values fail this range check and fall through to the octal
                    // branch, like bytes 0-31 and 127 that have no named escape.
                    if (value >= 32 && value <= 126) {
                        builder.append(value.toInt().toChar())
                    } else {
                        // The three digits take bits 7-6, 5-3 and 2-0 of the byte, each offset
                        // from '0'. Byte 1 becomes \001, and byte -128 (0x80) becomes \200,
                        // because the sign-extended high bits are masked off by the 3 and 7 masks.
                        builder.append('\\')
                        builder.append(((value.toInt() ushr 6 and 3) + 48).toChar())
                        builder.append(((value.toInt() ushr 3 and 7) + 48).toChar())
                        builder.append(((value.toInt() and 7) + 48).toChar())
                    }
                }
            }
        }
        return builder.toString()
    }

    /**
     * Splits a Live View payload into its JPEG frame and, when a header is found in front of it,
     * the decoded frame metadata.
     */
    @JvmStatic
    fun parseLiveViewFrame(bytes: ByteArray): FrameResult {
        // JPEG start markers (FF D8 FF) within the first 4 KiB are the candidate frame starts.
        val jpegStarts = ArrayList<Int>()
        // Subtracting 2 keeps the i + 2 read inside the array. A payload shorter than 3 bytes
        // gives a negative limit, so no candidates are found.
        val scanLimit = min(bytes.size - 2, 4096)
        for (i in 0 until scanLimit) {
            if (bytes[i] == 0xFF.toByte() && bytes[i + 1] == 0xD8.toByte() && bytes[i + 2] == 0xFF.toByte()) {
                jpegStarts.add(i)
            }
        }
        var layout: LiveViewLayout? = null
        // Each candidate JPEG start is tried in file order. Header positions are proposed for each
        // start and then tested against it.
        search@ for (jpegOffset in jpegStarts) {
            val candidates = buildList {
                // Versioned headers begin with a 16-bit version of 1 or 2.
                for (offset in listOf(0, 12, 2)) {
                    if (readUInt16(bytes, offset) in 1..2) {
                        add(offset to LiveViewHeaderFormat.Versioned)
                    }
                }
                // Further versioned positions are probed every 4 bytes from 16 up to 64. The probe
                // stops earlier when the JPEG starts before 64.
                for (offset in 16..min(64, jpegOffset) step 4) {
                    if (readUInt16(bytes, offset) in 1..2) {
                        add(offset to LiveViewHeaderFormat.Versioned)
                    }
                }
                // Legacy headers begin with a 32-bit size that, counted after an 8-byte prefix, reaches the JPEG.
                for (offset in listOf(0, 12, 2)) {
                    val size = readUInt32(bytes, offset)?.toInt()
                    // A null or out-of-range size is ignored. The size counts from 8 bytes past
                    // the field's own offset, so it must point exactly at this JPEG start.
                    if (size != null && size in 1..4096 && size + (offset + 8) == jpegOffset) {
                        add(offset to LiveViewHeaderFormat.Legacy)
                    }
                }
            }
            // distinct drops duplicates, such as offset 2 proposed twice. Headers that do not
            // start before the JPEG are skipped.
            for ((headerStart, format) in candidates.distinct()) {
                if (headerStart < jpegOffset) {
                    val declaredSize = when (format) {
                        LiveViewHeaderFormat.Versioned -> readUInt32(bytes, headerStart + 8)?.toInt()
                        // For a legacy header the declared size gets 8 added so it is measured
                        // from the header start. For example, a legacy header at 0 holding 100
                        // declares 108, which matches a JPEG at 108.
                        LiveViewHeaderFormat.Legacy -> readUInt32(bytes, headerStart)?.let { it.toInt() + 8 }
                    }
                    val candidate = LiveViewLayout(headerStart, jpegOffset, format)
                    // A header whose declared size ends exactly at the JPEG wins; otherwise the first one is kept.
                    if (declaredSize != null && declaredSize > 0 && declaredSize + headerStart == jpegOffset) {
                        layout = candidate
                        break@search
                    }
                    // layout survives across JPEG starts. A first-found candidate from an earlier
                    // start stays selected unless a later exact match replaces it and ends the
                    // search.
                    if (layout == null) {
                        layout = candidate
                    }
                }
            }
        }
        // With no header layout, the first FF D8 pair anywhere in the payload is taken as the
        // frame start.
        val jpegStart = if (layout == null) {
            var start = -1
            for (i in 0 until bytes.size - 1) {
                if (bytes[i] == 0xFF.toByte() && bytes[i + 1] == 0xD8.toByte()) {
                    start = i
                    break
                }
            }
            start
        } else {
            layout.jpegOffset
        }
        val jpegEnd = if (jpegStart >= 0) {
            var end = -1
            // The end is the first FF D9 pair after the two start-marker bytes. If no such pair
            // exists, end stays -1 and the method throws below.
            for (i in jpegStart + 2 until bytes.size - 1) {
                if (bytes[i] == 0xFF.toByte() && bytes[i + 1] == 0xD9.toByte()) {
                    end = i
                    break
                }
            }
            end
        } else {
            -1
        }
        if (jpegStart >= 0 && jpegEnd >= 0 && jpegEnd > jpegStart) {
            // The end is exclusive, so + 2 keeps the FF D9 end marker inside the copied frame.
            val jpegData = bytes.copyOfRange(jpegStart, jpegEnd + 2)
            // bytesRead reports the full payload length, including any bytes after the end marker.
            val bytesRead = bytes.size
            // Metadata is parsed only when a header layout was chosen. Each branch returns null
            // instead of throwing, so a bad header still yields the frame.
            val metadata: PtpLiveViewMetadata? = if (layout != null) {
                val headerStart = layout.headerStart
                val jpegOffset = layout.jpegOffset
                when (layout.format) {
                    LiveViewHeaderFormat.Legacy -> run legacy@{
                        // The image size at +12/+14 must be present and valid. Otherwise the frame
                        // is returned without metadata.
                        val imageWidth = readUInt16(bytes, headerStart + 12) ?: return@legacy null
                        val imageHeight = readUInt16(bytes, headerStart + 14) ?: return@legacy null
                        if (!areValidDimensions(imageWidth, imageHeight)) return@legacy null
                        val primaryRectWidth = readUInt16(bytes, headerStart + 24)
                        val primaryRectHeight = readUInt16(bytes, headerStart + 26)
                        // This fallback rectangle is built from a position at +28/+30 and a size
                        // at +24/+26. It is used only when no listed face passes the bounds check.
                        val primaryFallback = FaceRect(
                            0,
                            readUInt16(bytes, headerStart + 28) ?: 0,
                            readUInt16(bytes, headerStart + 30) ?: 0,
                            primaryRectWidth ?: 0,
                            primaryRectHeight ?: 0,
                        )
                        // The face count byte at +70 is read unsigned and capped at 35 entries
                        // starting at +72. A missing byte counts as zero faces.
                        val faceCount = bytes.getOrNull(headerStart + 70)?.toInt()?.and(0xFF) ?: 0
                        val primaryFaces = readFaceRects(headerStart + 72, jpegOffset, faceCount.coerceAtMost(35), bytes)
                            .filter { isFaceRectInBounds(it, imageWidth, imageHeight) }
                        val primaryList: List<FaceRect> = if (primaryFaces.isEmpty()) {
                            if (isFaceRectInBounds(primaryFallback, imageWidth, imageHeight)) listOf(primaryFallback) else emptyList()
                        } else {
                            primaryFaces
                        }
                        // The detection block has its own frame size at +8/+10. Its faces are read
                        // only when that size is valid.
                        val detectionWidth = readUInt16(bytes, headerStart + 8) ?: 0
                        val detectionHeight = readUInt16(bytes, headerStart + 10) ?: 0
                        val hasDetection = areValidDimensions(detectionWidth, detectionHeight)
                        val detectionRectWidth = readUInt16(bytes, headerStart + 20)
                        val detectionRectHeight = readUInt16(bytes, headerStart + 22)
                        val detectionFallback = FaceRect(
                            0,
                            readUInt16(bytes, headerStart + 24) ?: 0,
                            readUInt16(bytes, headerStart + 26) ?: 0,
                            detectionRectWidth ?: 0,
                            detectionRectHeight ?: 0,
                        )
                        var detectionList: List<FaceRect> = if (hasDetection) {
                            // This list reads a fixed 35 slots from +109 because no count byte is
                            // used. readFaceRects also stops at the JPEG start.
                            readFaceRects(headerStart + 109, jpegOffset, 35, bytes)
                                .filter { isFaceRectInBounds(it, detectionWidth, detectionHeight) }
                        } else {
                            emptyList()
                        }
                        if (detectionList.isEmpty()) {
                            detectionList = if (hasDetection && isFaceRectInBounds(detectionFallback, detectionWidth, detectionHeight)) {
                                listOf(detectionFallback)
                            } else {
                                emptyList()
                            }
                        }
                        // The detection block is used when it yields faces and beats the primary block.
                        val useDetection = detectionList.isNotEmpty() &&
                            (primaryFaces.isEmpty() || detectionList.size > primaryList.size)
                        // For example, 2 primary faces against 3 detection faces select the
                        // detection block, while 2 against 2 keep the primary one. If no primary
                        // face is listed, any detection face wins.
                        val frameWidth = if (useDetection) detectionWidth else imageWidth
                        val frameHeight = if (useDetection) detectionHeight else imageHeight
                        val rectWidth = if (useDetection) detectionRectWidth else primaryRectWidth
                        val rectHeight = if (useDetection) detectionRectHeight else primaryRectHeight
                        val faceRects = if (useDetection) detectionList else primaryList
                        // Each later field has one offset per block. A display size that is
                        // missing or invalid falls back to the chosen frame size.
                        val displayWidth = readUInt16(bytes, headerStart + (if (useDetection) 12 else 16))
                            ?.takeIf { isValidDimension(it) } ?: frameWidth
                        val displayHeight = readUInt16(bytes, headerStart + (if (useDetection) 14 else 18))
                            ?.takeIf { isValidDimension(it) } ?: frameHeight
                        val areaWidth = readUInt16(bytes, headerStart + (if (useDetection) 16 else 20))
                            ?.takeIf { isValidDimension(it) }
                        val areaHeight = readUInt16(bytes, headerStart + (if (useDetection) 18 else 22))
                            ?.takeIf { isValidDimension(it) }
                        // With the detection block, the source size is the frame size. With the
                        // primary block, it is read from +8/+10 and becomes 0 when invalid.
                        val sourceWidth = if (useDetection) {
                            frameWidth
                        } else {
                            readUInt16(bytes, headerStart + 8)?.takeIf { isValidDimension(it) } ?: 0
                        }
                        val sourceHeight = if (useDetection) {
                            frameHeight
                        } else {
                            readUInt16(bytes, headerStart + 10)?.takeIf { isValidDimension(it) } ?: 0
                        }
                        // Arguments are positional, and fields the legacy layout does not carry
                        // are passed as null.
                        PtpLiveViewMetadata(
                            null,
                            frameWidth,
                            frameHeight,
                            displayWidth,
                            displayHeight,
                            areaWidth,
                            areaHeight,
                            sourceWidth,
                            sourceHeight,
                            rectWidth?.takeIf { isValidDimension(it) },
                            rectHeight?.takeIf { isValidDimension(it) },
                            bytes.getOrNull(headerStart + (if (useDetection) 84 else 48))?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + (if (useDetection) 85 else 49))?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + (if (useDetection) 83 else 38))?.toInt()?.and(0xFF),
                            null,
                            bytes.getOrNull(headerStart + (if (useDetection) 108 else 71))?.toInt()?.and(0xFF),
                            faceRects,
                            bytes.getOrNull(headerStart + (if (useDetection) 80 else 37))?.toInt()?.and(0xFF),
                            if (useDetection) {
                                // The three angles are 4 bytes apart in either block, at +89 or
                                // +52 onward.
                                readLevelAngles(headerStart + 89, headerStart + 93, headerStart + 97, bytes)
                            } else {
                                readLevelAngles(headerStart + 52, headerStart + 56, headerStart + 60, bytes)
                            },
                            if (useDetection) {
                                readAudioLevels(bytes, headerStart + 389, headerStart + 390, headerStart + 391, headerStart + 392)
                            } else {
                                readAudioLevels(bytes, headerStart + 352, headerStart + 353, headerStart + 354, headerStart + 355)
                            },
                            if (useDetection) null else readUInt16(bytes, headerStart + 46),
                            readUInt32(bytes, headerStart + (if (useDetection) 101 else 64))?.toLong(),
                            null,
                            bytes.getOrNull(headerStart + (if (useDetection) 105 else 68))?.toInt()?.and(0xFF),
                            null,
                            null,
                            null,
                            null,
                            null,
                        )
                    }
                    LiveViewHeaderFormat.Versioned -> run versioned@{
                        // This value was already checked to be 1 or 2 when the candidate was
                        // proposed. It is read again here to pick the layout and to be reported.
                        val headerVersion = readUInt16(bytes, headerStart)
                        val imageWidth = readUInt16(bytes, headerStart + 16) ?: return@versioned null
                        val imageHeight = readUInt16(bytes, headerStart + 18) ?: return@versioned null
                        val rawDisplayWidth = readUInt16(bytes, headerStart + 20) ?: return@versioned null
                        val rawDisplayHeight = readUInt16(bytes, headerStart + 22) ?: return@versioned null
                        val detectionWidth = readUInt16(bytes, headerStart + 28) ?: return@versioned null
                        val detectionHeight = readUInt16(bytes, headerStart + 30) ?: return@versioned null
                        // Metadata needs both the image size and the detection size to be valid,
                        // not just present.
                        if (!(areValidDimensions(imageWidth, imageHeight) && areValidDimensions(detectionWidth, detectionHeight))) {
                            return@versioned null
                        }
                        // Large or version 2+ headers use the extended layout with fields further out.
                        val extended = !(jpegOffset - headerStart < 1024 && (headerVersion ?: 0) < 2)
                        // For example, version 1 with the JPEG 500 bytes past the header uses the
                        // compact layout: up to 42 faces, timestamp at +384 and clock at +396.
                        // Version 2, or a gap of 1024 or more, uses the extended layout: 96 faces,
                        // +816 and +832.
                        val faceCount = bytes.getOrNull(headerStart + 44)?.toInt()?.and(0xFF) ?: 0
                        val maxFaces = if (extended) 96 else 42
                        val facesStart = headerStart + 48
                        val faces = readFaceRects(facesStart, jpegOffset, faceCount.coerceAtMost(maxFaces), bytes)
                        // The rectangle size defaults to the first face slot's width and height
                        // fields at +48/+50. The first parsed face's size then replaces it when
                        // one exists.
                        var rectWidth = readUInt16(bytes, facesStart)
                        var rectHeight = readUInt16(bytes, headerStart + 50)
                        val timestampOffset = if (extended) 816 else 384
                        val audioOffset = if (extended) 824 else 388
                        val displayWidth = rawDisplayWidth.takeIf { isValidDimension(it) } ?: imageWidth
                        val displayHeight = rawDisplayHeight.takeIf { isValidDimension(it) } ?: imageHeight
                        val areaWidth = readUInt16(bytes, headerStart + 24)?.takeIf { isValidDimension(it) }
                        val areaHeight = readUInt16(bytes, headerStart + 26)?.takeIf { isValidDimension(it) }
                        (faces.firstOrNull() as FaceRect?)?.let { rectWidth = it.width }
                        val validRectWidth = rectWidth?.takeIf { isValidDimension(it) }
                        (faces.firstOrNull() as FaceRect?)?.let { rectHeight = it.height }
                        val validRectHeight = rectHeight?.takeIf { isValidDimension(it) }
                        val audioStart = audioOffset + headerStart
                        val timeStart = headerStart + (if (extended) 832 else 396)
                        // The clock needs four bytes in range: hour below 24, and minute, second
                        // and the fourth byte each below 60. Any missing or out-of-range byte
                        // makes the clock null.
                        val clock: Bounds4? = run clock@{
                            val hour = bytes.getOrNull(timeStart)?.toInt()?.and(0xFF) ?: return@clock null
                            val minute = bytes.getOrNull(timeStart + 1)?.toInt()?.and(0xFF) ?: return@clock null
                            val second = bytes.getOrNull(timeStart + 2)?.toInt()?.and(0xFF) ?: return@clock null
                            val fraction = bytes.getOrNull(timeStart + 3)?.toInt()?.and(0xFF) ?: return@clock null
                            if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60 &&
                                second >= 0 && second < 60 && fraction >= 0 && fraction < 60
                            ) {
                                Bounds4(hour, minute, second, fraction)
                            } else {
                                null
                            }
                        }
                        PtpLiveViewMetadata(
                            headerVersion,
                            imageWidth,
                            imageHeight,
                            displayWidth,
                            displayHeight,
                            areaWidth,
                            areaHeight,
                            detectionWidth,
                            detectionHeight,
                            validRectWidth,
                            validRectHeight,
                            bytes.getOrNull(headerStart + 42)?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + 40)?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + 41)?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + 46)?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + 45)?.toInt()?.and(0xFF),
                            faces,
                            bytes.getOrNull(headerStart + (if (extended) 839 else 403))?.toInt()?.and(0xFF),
                            readLevelAngles(
                                headerStart + (if (extended) 840 else 404),
                                headerStart + (if (extended) 844 else 408),
                                headerStart + (if (extended) 848 else 412),
                                bytes,
                            ),
                            readAudioLevels(bytes, audioStart, audioStart + 1, audioStart + 2, audioStart + 3),
                            readUInt16(bytes, headerStart + (if (extended) 836 else 400)),
                            readUInt32(bytes, timestampOffset + headerStart)?.toLong(),
                            if (extended) readUInt32(bytes, headerStart + 820)?.toLong() else null,
                            bytes.getOrNull(headerStart + (if (extended) 828 else 392))?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + (if (extended) 829 else 393))?.toInt()?.and(0xFF),
                            bytes.getOrNull(headerStart + (if (extended) 831 else 395))?.toInt()?.and(0xFF),
                            clock,
                            if (extended) readUInt16(bytes, headerStart + 836) else null,
                            if (extended) {
                                // This byte exists only in the extended layout and is kept only
                                // when it is 0 to 4.
                                bytes.getOrNull(headerStart + 853)?.toInt()?.and(0xFF)?.takeIf { it >= 0 && it < 5 }
                            } else {
                                null
                            },
                        )
                    }
                }
            } else {
                null
            }
            return FrameResult(jpegData, bytesRead, jpegStart, metadata, false, null)
        }
        throw IllegalArgumentException("Live View payload does not contain a complete JPEG frame (${bytes.size}B)")
    }

    /** Returns the first value emitted by [flow], or null if it completes without emitting. */
    @JvmStatic
    suspend fun <T> firstOrNull(flow: Flow<T>): T? {
        // The collector stores the value and then throws to stop collection after the first
        // emission.
        var result: T? = null
        val collector = object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                result = value
                // The thrown instance of a is built with this collector, so the catch below can
                // tell its own stop apart from one thrown by another collector.
                throw a(this)
            }
        }
        try {
            flow.collect(collector)
        } catch (e: a) {
            // An exception whose a field is not this very collector belongs to someone else and is
            // rethrown unchanged.
            if (e.a !== collector) {
                throw e
            }
            // After the early stop, a cancelled coroutine still gets its cancellation thrown here
            // rather than a value.
            currentCoroutineContext().ensureActive()
        }
        return result
    }

    /**
     * Finds [key] with the given [hash] in the set's sorted hash table. Returns its index, or the
     * bitwise inverse of the insertion point when it is absent.
     */
    @JvmStatic
    fun indexOf(set: kb, key: Any?, hash: Int): Int {
        // The set's a array holds hashes and its b array holds keys in matching slots, with c as
        // the count in use. An empty set reports -1, which is the inverse of insertion point 0.
        val size = set.c
        if (size == 0) {
            return -1
        }
        val index = try {
            // An out-of-range index during the search is reported as
            // ConcurrentModificationException, so a size and array that disagree surface as
            // concurrent change.
            du0.e(set.a, size, hash)
        } catch (e: IndexOutOfBoundsException) {
            throw ConcurrentModificationException()
        }
        // A negative result from du0.e is returned as is, and so is a slot whose key matches
        // directly.
        if (index < 0 || key == set.b[index]) {
            return index
        }
        // Equal hashes can span several slots, so the scan walks forward and then backward through
        // the run comparing keys with ==.
        var end = index + 1
        while (end < size && set.a[end] == hash) {
            if (key == set.b[end]) {
                return end
            }
            end++
        }
        var start = index - 1
        while (start >= 0 && set.a[start] == hash) {
            if (key == set.b[start]) {
                return start
            }
            start--
        }
        // When the key is absent, the insertion point is just past the run of equal hashes. For
        // example, hashes [3, 5, 5, 7] and a new hash-5 key give end 3 and return -4.
        return end.inv()
    }

    @JvmStatic
    fun isContentSizingEnabled(context: Context): Boolean {
        // The flag comes from the application's manifest metadata, looked up through the
        // application context.
        val applicationContext = context.applicationContext
        val metaData: BaseBundle? = try {
            applicationContext.packageManager
                .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("ContentSizingFlag", "Could not get metadata", e)
            null
        }
        // A missing package, a missing metadata bundle or a missing key all give false.
        return metaData?.getBoolean("io.flutter.embedding.android.EnableContentSizing", false) ?: false
    }

    @JvmStatic
    fun isValidDimension(value: Int): Boolean {
        // The accepted range is 1 to 16384 inclusive.
        return 1 <= value && value < 16385
    }

    @JvmStatic
    fun isFaceRectInBounds(face: FaceRect, width: Int, height: Int): Boolean {
        // All four fields must be positive. Width and height must not exceed the frame, and the
        // x/y origin must lie within 0 to the frame width or height.
        return face.x > 0 && face.y > 0 && face.width > 0 && face.height > 0 &&
            face.width <= width && face.height <= height &&
            face.x >= 0 && face.x <= width && face.y >= 0 && face.y <= height
    }

    /** Reads up to [maxCount] 8-byte face entries between [start] and [end], skipping empty ones. */
    @JvmStatic
    fun readFaceRects(start: Int, end: Int, maxCount: Int, bytes: ByteArray): ArrayList<FaceRect> {
        // The entry count is limited by the bytes up to end. A start past end gives a negative
        // count, which is clamped to zero.
        val available = (end - start) / 8
        val faces = ArrayList<FaceRect>()
        for (index in 0 until min(maxCount, available.coerceAtLeast(0))) {
            // Each 8-byte entry holds width, height, x and y as big-endian 16-bit values, in that
            // order.
            val entryOffset = index * 8 + start
            val width = readUInt16(bytes, entryOffset) ?: 0
            val height = readUInt16(bytes, entryOffset + 2) ?: 0
            val x = readUInt16(bytes, entryOffset + 4) ?: 0
            val y = readUInt16(bytes, entryOffset + 6) ?: 0
            // The slot index is kept as the face id, so ids can skip numbers where empty slots
            // were dropped.
            val face = FaceRect(index, x, y, width, height)
                .takeIf { x > 0 && y > 0 && width > 0 && height > 0 }
            if (face != null) {
                faces.add(face)
            }
        }
        return faces
    }

    @JvmStatic
    fun readAudioLevels(bytes: ByteArray, first: Int, second: Int, third: Int, fourth: Int): AudioLevels? {
        // Any byte beyond the array, or any level outside 0 to 14, makes the whole result null.
        val firstLevel = bytes.getOrNull(first)?.toInt()?.and(0xFF) ?: return null
        val secondLevel = bytes.getOrNull(second)?.toInt()?.and(0xFF) ?: return null
        val thirdLevel = bytes.getOrNull(third)?.toInt()?.and(0xFF) ?: return null
        val fourthLevel = bytes.getOrNull(fourth)?.toInt()?.and(0xFF) ?: return null
        // The levels are stored in the order third, fourth, first, second, as AudioLevels receives
        // them.
        val levels = listOf(thirdLevel, fourthLevel, firstLevel, secondLevel)
        if (!levels.all { it >= 0 && it < 15 }) {
            return null
        }
        return AudioLevels(thirdLevel, fourthLevel, firstLevel, secondLevel)
    }

    /** Reads three 32-bit angles; -1 marks a missing one, and null is returned when all are missing. */
    @JvmStatic
    fun readLevelAngles(first: Int, second: Int, third: Int, bytes: ByteArray): PtpLiveViewLevelAngles? {
        val firstRaw = readUInt32(bytes, first)?.toInt() ?: return null
        val secondRaw = readUInt32(bytes, second)?.toInt() ?: return null
        val thirdRaw = readUInt32(bytes, third)?.toInt() ?: return null
        // An all-ones field reads as -1 after toInt and marks that angle as missing. A field past
        // the array's end returns null for all three.
        val firstAngle = if (firstRaw == -1) null else firstRaw
        val secondAngle = if (secondRaw == -1) null else secondRaw
        val thirdAngle = if (thirdRaw == -1) null else thirdRaw
        val angles = PtpLiveViewLevelAngles(firstAngle, secondAngle, thirdAngle)
        if (firstAngle != null || secondAngle != null || thirdAngle != null) {
            return angles
        }
        return null
    }

    /** Reads a big-endian unsigned 16-bit value, or null when it lies outside [bytes]. */
    @JvmStatic
    fun readUInt16(bytes: ByteArray, offset: Int): Int? {
        if (offset >= 0 && offset + 2 <= bytes.size) {
            // Bytes 0x01 0x02 read as 258, and a field starting one byte before the end returns
            // null.
            val high = (bytes[offset].toInt() and 0xFF) shl 8
            return (bytes[offset + 1].toInt() and 0xFF) or high
        }
        return null
    }

    /** Reads a big-endian unsigned 32-bit value, or null when it lies outside [bytes]. */
    @JvmStatic
    fun readUInt32(bytes: ByteArray, offset: Int): UInt? {
        if (offset >= 0 && offset + 4 <= bytes.size) {
            val high = ((bytes[offset].toInt() and 0xFF) shl 24) or
                ((bytes[offset + 1].toInt() and 0xFF) shl 16) or
                ((bytes[offset + 2].toInt() and 0xFF) shl 8)
            val value = (bytes[offset + 3].toInt() and 0xFF) or high
            // Returning UInt keeps values of 2^31 and above non-negative. Callers that call toInt
            // turn them back into negative Ints, such as all-ones into -1.
            return value.toUInt()
        }
        return null
    }

    /**
     * Replaces each "%s" in [template] with the next argument; arguments left over are appended
     * in square brackets.
     */
    @JvmStatic
    fun lenientFormat(template: String, vararg args: Any?): String {
        // The capacity is an estimate of 16 characters per argument, so the builder can still
        // grow.
        val builder = StringBuilder(template.length + args.size * 16)
        var argIndex = 0
        var templateStart = 0
        while (argIndex < args.size) {
            val placeholderStart = template.indexOf("%s", templateStart)
            // With fewer arguments than placeholders, the extra "%s" remain in the output as
            // literal text.
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(lenientToString(args[argIndex]))
            templateStart = placeholderStart + 2
            argIndex++
        }
        builder.append(template, templateStart, template.length)
        // Leftover arguments are appended after the template. For example, ("a%sb", 1, 2) gives
        // "a1b [2]".
        if (argIndex < args.size) {
            var separator = " ["
            while (argIndex < args.size) {
                builder.append(separator)
                builder.append(lenientToString(args[argIndex]))
                argIndex++
                separator = ", "
            }
            builder.append(']')
        }
        return builder.toString()
    }

    @JvmStatic
    fun lenientToString(value: Any?): String {
        // A null argument is printed as "null" instead of failing.
        if (value == null) {
            return "null"
        }
        return try {
            value.toString()
        } catch (e: Exception) {
            // If toString throws, a warning is logged with the exception. The placeholder text
            // names the object's class, identity hash and exception class, so formatting
            // continues.
            val objectToString = "${value.javaClass.name}@${Integer.toHexString(System.identityHashCode(value))}"
            Logger.getLogger("com.google.common.base.Strings")
                .logp(
                    Level.WARNING,
                    "com.google.common.base.Strings",
                    "lenientToString",
                    "Exception during lenientFormat for $objectToString",
                    e,
                )
            "<$objectToString threw ${e.javaClass.name}>"
        }
    }
}
