/*
 * Checks protocol helpers that need no connection. PtpPropertyValue must read bytes little-endian.
 * nikonGpsPayloads must build clock and location bytes from a fixed Location and zone.
 * MenuTagTable lookups, live-view frame splitting and sidecar pairing for shared downloads are
 * checked too. Every test builds its inputs inline and shares no state with the others.
 */
package unnamed

import android.location.Location
import java.io.File
import java.nio.file.Files
import java.util.TimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtocolTest {
    /**
     * Keeps only each int's low 8 bits, so values such as 0xFE and 0xFF can be written without
     * casts.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun propertyValueReadsLittleEndianUpToEightBytesAndEmptyAsNone() {
        assertEquals(0xFFFEL, PtpPropertyValue(4.toShort(), byteArrayOf(0xFE.toByte(), 0xFF.toByte())).unsignedValue!!.value)
        // The same two bytes FE FF read as signed give -2, since 0xFFFE is -2 in 16-bit two's
        // complement.
        assertEquals(-2L, PtpPropertyValue(3.toShort(), byteArrayOf(0xFE.toByte(), 0xFF.toByte())).signedValue)
        // Both an empty array and nine bytes, one more than a Long holds, yield null instead of a
        // truncated value.
        assertNull(PtpPropertyValue(4.toShort(), ByteArray(0)).unsignedValue)
        assertNull(PtpPropertyValue(4.toShort(), ByteArray(9)).unsignedValue)
    }

    @Test
    fun gpsPayloadsCarryLittleEndianClockAndCoordinateBlocks() {
        val fix = Location("gps").apply {
            latitude = 35.5
            longitude = -120.75
            altitude = -12.4
            time = 1_709_618_828_456L // 2024-03-05 06:07:08.456 UTC
        }

        // The zone is passed explicitly, so the result does not depend on the zone of the machine
        // running the test.
        val payloads = nikonGpsPayloads(fix, TimeZone.getTimeZone("GMT-03:30"))

        // Year 2024 little-endian, date and time in UTC, then the offset -3 hours as 0xFFFD.
        assertArrayEquals(bytes(0xE8, 0x07, 3, 5, 6, 7, 8, 0, 0xFD, 0xFF), payloads.clock)
        val expected = bytes(
            123, 0,
            0, 'N'.code, 35, 30, 0,
            1, 'W'.code, 120, 45, 0,
            1, 'N'.code, 12, 0,
            0xE8, 0x07, 3, 5, 6, 7, 8, 45, 1,
            'W'.code, 'G'.code, 'S'.code, '-'.code, '8'.code, '4'.code, 0,
        ) + ByteArray(9)
        // The trailing ByteArray(9) means the payload must end in exactly nine zero bytes after
        // the text.
        assertArrayEquals(expected, payloads.location)
    }

    @Test
    fun menuTableFindsEntriesByPropertyCode() {
        // Entries are found by property code wrapped in a Coordinate, and a code with no entry
        // gives null, as 20482 shows below.
        val battery = MenuTagTable.tagInfo[Coordinate.of(20481)] as MenuEntry
        assertEquals("Battery Level", battery.title)
        assertEquals(CameraMenuCategory.Standard, battery.category)
        // The category a local first takes is the one its later entries read.
        val last = MenuTagTable.tagInfo[Coordinate(118945)] as MenuEntry
        assertEquals("Focus Display AFC", last.title)
        assertEquals(CameraMenuCategory.CustomSettings, last.category)
        assertNull(MenuTagTable.tagInfo[Coordinate(20482)])
    }

    @Test
    fun liveViewFrameSplitsVersionedHeaderFromJpeg() {
        val jpeg = bytes(0xFF, 0xD8, 0xFF, 0xE0, 1, 2, 3, 0xFF, 0xD9)
        val header = ByteArray(512)
        // Writes big-endian, high byte first, unlike the little-endian property values read above.
        fun put16(offset: Int, value: Int) {
            header[offset] = (value shr 8).toByte()
            header[offset + 1] = value.toByte()
        }
        put16(0, 1) // version 1
        put16(10, 512) // declared header size, ending where the JPEG starts
        put16(16, 640)
        put16(18, 480)
        put16(20, 640)
        put16(22, 480)
        // The 1024 at offset 28 is what comes back as jpegWidth; 640 and 480 are written twice, at
        // 16/18 and 20/22.
        put16(28, 1024)
        put16(30, 768)
        header[44] = 1 // one AF frame: width, height, x, y
        put16(48, 16)
        put16(50, 32)
        put16(52, 48)
        put16(54, 64)

        // Two zero bytes follow the JPEG's closing FF D9, and the parsed jpeg must stop at that
        // marker and leave them out.
        val frame = CameraProtocolUtils.parseLiveViewFrame(header + jpeg + bytes(0, 0))

        assertArrayEquals(jpeg, frame.jpeg)
        assertEquals(512, frame.jpegOffset)
        val metadata = frame.metadata!!
        assertEquals(1, metadata.version)
        assertEquals(640, metadata.totalWidth)
        assertEquals(480, metadata.totalHeight)
        assertEquals(1024, metadata.jpegWidth)
        // The header's 16, 32, 48, 64 come back in FaceRect as 48, 64, 16, 32 after a leading 0,
        // so the constructor's order differs from the header's.
        assertEquals(listOf(FaceRect(0, 48, 64, 16, 32)), metadata.afFrames)
        // A payload whose JPEG never ends is refused.
        assertThrows(IllegalArgumentException::class.java) {
            // copyOf(7) drops the closing FF D9, leaving the start marker and data but no end.
            CameraProtocolUtils.parseLiveViewFrame(header + jpeg.copyOf(7))
        }
    }

    @Test
    fun downloadsAreSharedWithTheirXmpSidecars() {
        val dir = Files.createTempDirectory("share").toFile()
        val photo = File(dir, "DSC_0001.NEF").apply { writeText("raw") }
        // The sidecar is hidden: a dot, then the photo's full name, then .xmp. The movie gets no
        // sidecar.
        File(dir, ".DSC_0001.NEF.xmp").writeText("<x/>")
        val movie = File(dir, "DSC_0002.MOV").apply { writeText("mov") }
        fun download(file: File, name: String, mime: String) =
            EngineDownloadedMediaFile(MediaSourceInfo(file.path, name, mime, "", 0L), file, mime, null)

        val attachments = MediaFileUtils.downloadedMediaShareAttachments(
            listOf(download(photo, "DSC_0001.NEF", "image/x-nikon-nef"), download(movie, "DSC_0002.MOV", "video/quicktime")),
        )

        // The sidecar follows its photo in the list. It is shared as application/rdf+xml under the
        // photo's base name with .xmp.
        assertEquals(
            listOf(
                AndroidDownloadedShareAttachment(photo, "image/x-nikon-nef", "DSC_0001.NEF"),
                AndroidDownloadedShareAttachment(File(dir, ".DSC_0001.NEF.xmp"), "application/rdf+xml", "DSC_0001.xmp"),
                AndroidDownloadedShareAttachment(movie, "video/quicktime", "DSC_0002.MOV"),
            ),
            attachments,
        )
    }
}
