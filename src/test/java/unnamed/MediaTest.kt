package unnamed

import android.media.ExifInterface
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    @get:Rule val folder = TemporaryFolder()

    /** A little-endian TIFF: IFD0 at 8 with one ImageWidth entry, then free zero bytes. */
    private fun smallTiff(): File {
        val buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put('I'.code.toByte()).put('I'.code.toByte()).putShort(42).putInt(8)
        buffer.putShort(1).putShort(256).putShort(3).putInt(1).putInt(16)
        buffer.putInt(0)
        return folder.newFile("small.nef").apply { writeBytes(buffer.array()) }
    }

    @Test
    fun gpsIfdIsAddedToTiffAndReadBack() {
        val file = smallTiff()
        assertTrue(GpsExifWriter.write(file, 48.8584, -2.2945, 35.5, 1_700_000_000_000L))
        val exif = ExifInterface(file.path)
        val latLong = FloatArray(2)
        assertTrue(exif.getLatLong(latLong))
        assertEquals(48.8584, latLong[0].toDouble(), 1e-4)
        assertEquals(-2.2945, latLong[1].toDouble(), 1e-4)
        assertEquals(35.5, exif.getAltitude(0.0), 0.01)
        assertEquals("2023:11:14", exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP))
        assertEquals("16", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH))
    }

    @Test
    fun gpsWriterRefusesWhatIsNoTiffAndBadCoordinates() {
        val file = folder.newFile("plain.jpg").apply { writeBytes(ByteArray(64) { 1 }) }
        assertFalse(GpsExifWriter.write(file, 1.0, 1.0, null, 0L))
        assertArrayEquals(ByteArray(64) { 1 }, file.readBytes())
        try {
            GpsExifWriter.write(smallTiff(), 91.0, 0.0, null, 0L)
            throw AssertionError("latitude 91 accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
