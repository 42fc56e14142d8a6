/*
 * Inserts GPS coordinates, an optional altitude and a UTC timestamp into a TIFF-structured file
 * without relocating any existing values. write checks the header and the first directory in a
 * prefix of up to 1 MiB. It then either repoints an existing GPS entry or inserts a new one in tag
 * order, using twelve zero bytes that must follow the directory. gpsPayload builds the GPS
 * directory with all of its out-of-line values, addressed for placement at the even-aligned old
 * end of file. The patched prefix and the payload go into a copy in the same folder, which then
 * atomically replaces the original.
 */
package unnamed

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToLong

// Adds a GPS IFD to a TIFF-based raw file and links it from the first IFD.
object GpsExifWriter {

    /**
     * One directory entry before layout; data holds the raw value bytes already in the target byte
     * order, and the array-based equals and hashCode compare its contents rather than its
     * identity.
     */
    data class IfdEntry(val tag: Int, val type: Int, val count: Int, val data: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IfdEntry) return false
            if (tag != other.tag) return false
            if (type != other.type) return false
            if (count != other.count) return false
            if (!data.contentEquals(other.data)) return false
            return true
        }

        override fun hashCode(): Int {
            var result = tag
            result = 31 * result + type
            result = 31 * result + count
            result = 31 * result + data.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "Entry(tag=${tag}, type=${type}, count=${count}, data=${data.contentToString()})"
        }
    }

    /**
     * Both readers mask to unsigned, since counts and offsets in the format are unsigned but
     * ByteBuffer returns signed values.
     */
    private fun readU16(buffer: ByteBuffer, pos: Int): Int {
        return buffer.getShort(pos).toInt() and 65535
    }

    private fun readU32(buffer: ByteBuffer, pos: Int): Long {
        return buffer.getInt(pos).toLong() and 4294967295L
    }

    /**
     * Each pair becomes two 32-bit values, numerator then denominator, so n pairs give 8n bytes.
     */
    private fun gpsPayloadRationals(order: ByteOrder, vararg rationals: Pair<Long, Long>): ByteArray {
        val out = ByteBuffer.allocate(rationals.size * 8).order(order)
        for ((a, b) in rationals) {
            out.putInt(a.toInt())
            out.putInt(b.toInt())
        }
        return out.array()
    }

    /**
     * Appends the NUL terminator that ASCII values count, so "N" yields two bytes, matching the
     * count of 2 given at the call sites.
     */
    private fun gpsPayloadAscii(value: String): ByteArray {
        return (value + '\u0000').toByteArray(Charsets.UTF_8)
    }

    // Degrees, minutes and seconds as rationals; seconds in millionths.
    private fun gpsPayloadCoordinate(order: ByteOrder, coord: Double): ByteArray {
        // For 12.5125: degrees 12, minutes floor(0.5125*60 = 30.75) = 30, seconds
        // round(0.75*60*1e6) = 45000000, giving 12/1, 30/1, 45000000/1000000; the sign is dropped
        // here and carried by the reference letter.
        val deg = floor(abs(coord)).toLong()
        val min = floor((abs(coord) - deg.toDouble()) * 60.0).toLong()
        val sec = (((abs(coord) - deg.toDouble()) * 60.0 - min.toDouble()) * 60.0 * 1000000.0).roundToLong()
        return gpsPayloadRationals(order, Pair(deg, 1L), Pair(min, 1L), Pair(sec, 1000000L))
    }

    // Builds the GPS IFD; values longer than four bytes follow the directory, with offsets relative to the file start.
    private fun gpsPayload(order: ByteOrder, startOffset: Long, lat: Double, lon: Double, alt: Double?, timestamp: Long): ByteArray {
        // Time fields use UTC so that hour, minute and second agree with the date string formatted
        // below.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.setTimeInMillis(timestamp)
        val entries = mutableListOf(
            IfdEntry(tag = 0, type = 1, count = 4, data = byteArrayOf(2, 3, 0, 0)),
            IfdEntry(1, 2, 2, gpsPayloadAscii(if (lat < 0) "S" else "N")),
            IfdEntry(2, 5, 3, gpsPayloadCoordinate(order, lat)),
            IfdEntry(3, 2, 2, gpsPayloadAscii(if (lon < 0) "W" else "E")),
            IfdEntry(4, 5, 3, gpsPayloadCoordinate(order, lon))
        )
        if (alt != null) {
            entries.add(IfdEntry(5, 1, 1, byteArrayOf(if (alt < 0) 1.toByte() else 0.toByte())))
            // Altitude is stored in hundredths, so 123.456 gives 12346/100, with the sign held in
            // the preceding one-byte reference.
            val roundedAltitude = (abs(alt) * 100.0).roundToLong()
            entries.add(IfdEntry(6, 5, 1, gpsPayloadRationals(order, Pair(roundedAltitude, 100L))))
        }
        entries.add(IfdEntry(7, 5, 3, gpsPayloadRationals(order, Pair(calendar.get(Calendar.HOUR_OF_DAY).toLong(), 1L), Pair(calendar.get(Calendar.MINUTE).toLong(), 1L), Pair(calendar.get(Calendar.SECOND).toLong(), 1L))))
        entries.add(IfdEntry(18, 2, 7, gpsPayloadAscii("WGS-84")))
        val formatter = SimpleDateFormat("yyyy:MM:dd", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        entries.add(IfdEntry(29, 2, 11, gpsPayloadAscii(formatter.format(Date(timestamp)))))
        // Two-byte count, twelve bytes per entry and a four-byte zero next-directory offset; with
        // no altitude there are eight entries, so values start at 6 + 96 = 102.
        val directoryStart = 6 + entries.size * 12
        val entryWithData = mutableListOf<IfdEntry>()
        var offset = directoryStart
        for (entry in entries) {
            if (entry.data.size > 4) {
                entryWithData.add(entry)
            }
        }
        // Out-of-line values are padded to even length: three 24-byte rationals, the 7-byte datum
        // padded to 8 and the 11-byte date padded to 12 add 92 bytes, for a 194-byte payload
        // without altitude.
        var i = 0
        for (entry in entryWithData) {
            i += entry.data.size % 2 + entry.data.size
        }
        val out = ByteBuffer.allocate(directoryStart + i).order(order)
        out.putShort(entries.size.toShort())
        for (entry in entries) {
            out.putShort(entry.tag.toShort()).putShort(entry.type.toShort()).putInt(entry.count)
            if (entry.data.size <= 4) {
                // Values of up to four bytes sit in the entry itself, zero-padded on the right to
                // fill the slot.
                out.put(entry.data.copyOf(4))
            } else {
                // The stored offset is absolute because the payload is later written at
                // startOffset in the file; the padding byte stays as the zero it was allocated
                // with.
                out.putInt((startOffset + offset).toInt())
                entry.data.copyInto(out.array(), offset)
                offset += entry.data.size % 2 + entry.data.size
            }
        }
        out.putInt(0)
        return out.array()
    }

    fun write(file: File, lat: Double, lon: Double, alt: Double?, timestamp: Long): Boolean {
        // Out-of-range or non-finite arguments throw, while a file that cannot be patched yields
        // false.
        require(lat.isFinite() && -90.0 <= lat && lat <= 90.0)
        require(lon.isFinite() && -180.0 <= lon && lon <= 180.0)
        require(alt == null || alt.isFinite() && abs(alt) <= 100000.0)
        val size = file.length()
        if (size < 8 || size > 4294901760L) {
            return false
        }
        // Only this prefix is read and later written back, so every header structure touched below
        // must lie inside it.
        val bytes = ByteArray(minOf(size, 1048576L).toInt())
        RandomAccessFile(file, "r").use {
            it.readFully(bytes)
        }
        // The first two bytes must be one of the two byte-order marks, and the version check that
        // follows reads with that order.
        val order = when {
            bytes[0] == 73.toByte() && bytes[1] == 73.toByte() -> ByteOrder.LITTLE_ENDIAN
            bytes[0] == 77.toByte() && bytes[1] == 77.toByte() -> ByteOrder.BIG_ENDIAN
            else -> return false
        }
        val buffer = ByteBuffer.wrap(bytes).order(order)
        if (readU16(buffer, 2) != 42) {
            return false
        }
        val ifdOffset = readU32(buffer, 4)
        if (ifdOffset < 8 || ifdOffset + 2 > bytes.size) {
            return false
        }
        val start = ifdOffset.toInt()
        val count = readU16(buffer, start)
        val ifdStart = start + 2
        val ifdEnd = ifdStart + count * 12
        if (count == 0 || count > 4096 || ifdEnd + 4 > bytes.size) {
            return false
        }
        var gpsPointer = -1
        var origEof = size
        // origEof ends as the lowest offset referenced by out-of-line values, by these tags or by
        // the next directory, marking where existing data may begin after the header.
        val tagsWithPathMetadata = setOf(273, 324, 330, 513, 34665, 40965)
        for (i in 0 until count) {
            val pos = ifdStart + i * 12
            val tag = readU16(buffer, pos)
            val type = readU16(buffer, pos + 2)
            val numValues = readU32(buffer, pos + 4)
            val pointer = readU32(buffer, pos + 8)
            val bytesPerValue = when (type) {
                1, 2, 6, 7 -> 1
                3, 8 -> 2
                4, 9, 11, 13 -> 4
                5, 10, 12 -> 8
                else -> return false
            }
            val byteSize = bytesPerValue * numValues
            // Out-of-line values must start past the header and end inside the file.
            if (byteSize > 4 && (pointer < 8 || byteSize + pointer > size)) {
                return false
            }
            if ((byteSize > 4 || tag in tagsWithPathMetadata) && pointer > 0) {
                origEof = minOf(origEof, pointer)
            }
            // An existing GPS IFD pointer is reused in place.
            if (tag == 34853) {
                // A second GPS entry, or one that is not a single 32-bit long, makes the file
                // unpatchable.
                if (gpsPointer >= 0 || type != 4 || numValues != 1L) {
                    return false
                }
                gpsPointer = pos + 8
            }
        }
        val nextIfdOffsetPos = ifdEnd
        val nextIfdOffset = readU32(buffer, nextIfdOffsetPos)
        if (nextIfdOffset > 0) {
            origEof = minOf(origEof, nextIfdOffset)
        }
        // A new entry needs twelve free zero bytes after the next-IFD offset.
        if (gpsPointer < 0) {
            // The directory grows by twelve bytes into space that must be zero and must not reach
            // any referenced data.
            if (ifdEnd + 16 > bytes.size || ifdEnd + 16 > origEof) {
                return false
            }
            for (i in ifdEnd + 4 until ifdEnd + 16) {
                if (bytes[i] != 0.toByte()) {
                    return false
                }
            }
        }
        // Rounds up to even: a 1001-byte file gets the payload at 1002, with one zero pad byte
        // written at 1001.
        val eofPosition = size + 1 and 1L.inv()
        val origEofPosition = size
        val newEof = eofPosition
        val gpsPayload = gpsPayload(order, newEof, lat, lon, alt, timestamp)
        if (gpsPointer >= 0) {
            buffer.putInt(gpsPointer, newEof.toInt())
        } else {
            buffer.putShort(start, (count + 1).toShort())
            // Inserts before the first larger tag to keep entries sorted; shifting the tail by
            // twelve bytes also moves the next-directory offset, so it is rewritten at its new
            // place.
            val insertPos = (0 until count).map { ifdStart + it * 12 }.firstOrNull { readU16(buffer, it) > 34853 } ?: ifdEnd
            System.arraycopy(bytes, insertPos, bytes, insertPos + 12, ifdEnd - insertPos)
            buffer.putShort(insertPos, 34853.toShort())
            buffer.putShort(insertPos + 2, 4.toShort())
            buffer.putInt(insertPos + 4, 1)
            buffer.putInt(insertPos + 8, newEof.toInt())
            buffer.putInt(ifdEnd + 12, nextIfdOffset.toInt())
        }
        // Writing a copy in the same directory lets the final move be atomic, so a failure leaves
        // the original untouched and the catch removes the partial copy.
        val tempFile = File.createTempFile(".gps-", ".nef", file.parentFile)
        try {
            file.inputStream().use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            // The copy already holds the original bytes; this overwrites the patched prefix and
            // appends the pad byte and the payload at the old end.
            RandomAccessFile(tempFile, "rw").use {
                it.seek(0)
                it.write(bytes)
                it.seek(origEofPosition)
                if (newEof != origEofPosition) {
                    it.write(0)
                }
                it.write(gpsPayload)
                it.fd.sync()
            }
            Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING)
        } catch (e: Throwable) {
            tempFile.delete()
            throw e
        }
        tempFile.delete()
        return true
    }
}
