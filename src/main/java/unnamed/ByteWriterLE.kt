/*
 * Collects 32-bit values as little-endian bytes in memory, building a PTP data payload.
 */
package unnamed

import java.io.ByteArrayOutputStream

/** Builds a little-endian PTP data payload. */
class ByteWriterLE {
    private val out = ByteArrayOutputStream()

    fun writeUInt32(value: Int) {
        for (shift in 0 until 4) {
            // Writes lowest byte first: 0x01020304 gives 04 03 02 01.
            out.write(value ushr (shift * 8) and 0xff)
        }
    }

    fun toByteArray(): ByteArray = out.toByteArray()
}
