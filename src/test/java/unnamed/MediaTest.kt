/*
 * Exercises media code under Robolectric with fixtures built in memory. These are a hand-built
 * TIFF for the GPS writer, ISO boxes from box and u32 for the faststart reader, .cube text for the
 * colour table parser, packets for the XMP merger, and small ARGB frames for the scope analyzer.
 * Other tests go through DownloadedMediaStore and ConsoleHelper, including a chunked camera
 * download that fails once and then resumes. The last group starts a Program connected to a
 * PtpIpCamera and calls host API methods by name, reading results with value and events from
 * toDart.
 */
package unnamed

import android.media.ExifInterface
import android.media.MediaDataSource
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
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
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import android.content.Intent
import host.PtpIpCamera
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    @get:Rule val folder = TemporaryFolder()

    /** A little-endian TIFF: IFD0 at 8 with one ImageWidth entry, then free zero bytes. */
    private fun smallTiff(): File {
        val buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put('I'.code.toByte()).put('I'.code.toByte()).putShort(42).putInt(8)
        // One 12-byte entry at offset 10: tag 256 (ImageWidth), type 3 (SHORT), count 1, value 16.
        // The GPS test later reads this value back as "16".
        buffer.putShort(1).putShort(256).putShort(3).putInt(1).putInt(16)
        // A next-IFD offset of 0 ends the chain at byte 26; bytes 26 to 63 stay zero.
        buffer.putInt(0)
        return folder.newFile("small.nef").apply { writeBytes(buffer.array()) }
    }

    @Test
    fun savedRawFileIsListedAsImage() {
        val dir = folder.newFolder("media")
        // The file holds eight zero bytes and no image data, yet the kind comes back as Image.
        val info = ConsoleHelper(dir, null).buildMediaInfo(File(dir, "DSC_0001.NEF").apply { writeBytes(ByteArray(8)) })
        assertEquals(MediaKind.Image, info.kind)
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
        // IFD0's ImageWidth survives the write, so the GPS data was added without losing the
        // existing tag.
        assertEquals("16", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH))
    }

    @Test
    fun gpsWriterRefusesWhatIsNoTiffAndBadCoordinates() {
        val file = folder.newFile("plain.jpg").apply { writeBytes(ByteArray(64) { 1 }) }
        // Sixty-four 1 bytes do not begin with a TIFF header, so write answers false and the
        // file's bytes stay unchanged.
        assertFalse(GpsExifWriter.write(file, 1.0, 1.0, null, 0L))
        assertArrayEquals(ByteArray(64) { 1 }, file.readBytes())
        try {
            // Latitude 91 is outside ±90 and must throw IllegalArgumentException; reaching the
            // next line fails the test.
            GpsExifWriter.write(smallTiff(), 91.0, 0.0, null, 0L)
            throw AssertionError("latitude 91 accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }

    /**
     * Builds an ISO base media box: a 4-byte big-endian size that counts the 8-byte header, the
     * 4-byte type, then the parts joined. box("mdat", 16 bytes) gives 24 bytes with size 24.
     */
    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { acc, part -> acc + part }
        return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
    }

    /**
     * Packs the values as consecutive big-endian 32-bit ints, which is ByteBuffer's default order.
     */
    private fun u32(vararg values: Int): ByteArray =
        ByteBuffer.allocate(4 * values.size).apply { values.forEach { putInt(it) } }.array()

    /** ftyp, then an mdat with 16 payload bytes, then a moov whose one chunk offset points at them. */
    private fun movieWithTrailingMoov(chunkOffset: Int): Triple<ByteArray, ByteArray, ByteArray> {
        // Sizes: ftyp 16, mdat 24, stco 20 (version and flags 0, one entry, the offset), mvhd 12,
        // trak 52. moov is therefore 72 bytes whatever chunkOffset is.
        val ftyp = box("ftyp", "isom".toByteArray(), u32(0x200))
        val mdat = box("mdat", ByteArray(16) { (it + 1).toByte() })
        val stco = box("stco", u32(0, 1, chunkOffset))
        val moov = box("moov", box("mvhd", u32(0)), box("trak", box("mdia", box("minf", box("stbl", stco)))))
        return Triple(ftyp, mdat, moov)
    }

    private fun arraySource(bytes: ByteArray) = object : MediaDataSource() {
        // Returns -1 at or past the end. Otherwise it copies up to size bytes and returns the
        // count, which may be fewer than asked near the end.
        override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
            if (position >= bytes.size) return -1
            val count = minOf(size, bytes.size - position.toInt())
            System.arraycopy(bytes, position.toInt(), buffer, offset, count)
            return count
        }

        override fun getSize(): Long = bytes.size.toLong()

        override fun close() {}
    }

    @Test
    fun fastStartSourceServesTheMoovInFrontOfTheMdat() {
        // 16 + 8 = 24 is where the mdat payload sits while moov comes last.
        val (ftyp, mdat, moov) = movieWithTrailingMoov(ftyp().size + 8)
        val file = ftyp + mdat + moov
        // With moov moved in front, the payload sits at 16 + 72 + 8 = 96. moov keeps its 72 bytes,
        // so only the offset differs.
        val patched = movieWithTrailingMoov(ftyp().size + moov.size + 8).third
        // For this 112-byte file, mdat starts at 16, moov at 40, and the patched moov is the one
        // to serve.
        val layout = FastStartResult(file.size.toLong(), ftyp.size.toLong(), (ftyp.size + mdat.size).toLong(), patched)
        val source = FaststartDataSource(arraySource(file), layout)
        assertEquals(file.size.toLong(), source.size)
        val out = ByteArray(file.size)
        var position = 0
        // Small reads cross each boundary between the three regions.
        while (position < out.size) {
            // Reads of 7 bytes cannot all line up with the output boundaries at 16 and 88. Each
            // read is kept at whatever length it returns, but it must be positive.
            val read = source.readAt(position.toLong(), out, position, 7)
            assertTrue(read > 0)
            position += read
        }
        assertArrayEquals(ftyp + patched + mdat, out)
        // A read at the end answers -1.
        assertEquals(-1, source.readAt(file.size.toLong(), out, 0, 1))
    }

    /**
     * The same 16-byte ftyp as in movieWithTrailingMoov, needed to compute the offset before that
     * call's result exists.
     */
    private fun ftyp() = box("ftyp", "isom".toByteArray(), u32(0x200))

    @Test
    fun securityConfigIsStoredEncodedAndReadBack() {
        val context = RuntimeEnvironment.getApplication() as Context
        com.alipay.apmobilesecuritysdk.f.a.a(context, "device_config", "apdid", "token-123")
        val stored = context.getSharedPreferences("device_config", Context.MODE_PRIVATE).getString("apdid", null)
        assertNotEquals("token-123", stored)
        assertEquals("token-123", com.alipay.apmobilesecuritysdk.f.a.a(context, "device_config", "apdid"))
        // An empty key stores nothing; a value not written by the encoder reads as null.
        com.alipay.apmobilesecuritysdk.f.a.a(context, "device_config", "", "x")
        // Listing the file's keys shows that the empty-key write added no entry.
        assertEquals(setOf("apdid"), context.getSharedPreferences("device_config", Context.MODE_PRIVATE).all.keys)
        context.getSharedPreferences("device_config", Context.MODE_PRIVATE).edit().putString("apdid", "zz").commit()
        assertNull(com.alipay.apmobilesecuritysdk.f.a.a(context, "device_config", "apdid"))
    }

    /**
     * Entries run with red changing fastest, then green, then blue. Every entry is the identity
     * except the last: input (1, 1, 1) maps to blue 0.5.
     */
    private val cube = """
        # a size-2 table whose top corner is warmed
        TITLE "Warm"
        DOMAIN_MIN 0 0 0
        DOMAIN_MAX 1 1 1
        LUT_3D_SIZE 2
        0 0 0
        1 0 0
        0 1 0
        1 1 0
        0 0 1
        1 0 1
        0 1 1
        1 1 0.5
    """.trimIndent()

    @Test
    fun cubeLutIsParsedSampledAndPacked() {
        val lut = ColorLut.Companion.parse(cube)
        assertEquals("Warm", lut.title)
        assertEquals(2, lut.size)
        // The top corner is read straight from the last entry.
        assertArrayEquals(floatArrayOf(1f, 1f, 0.5f), lut.sample(1f, 1f, 1f), 1e-6f)
        // Trilinear at the centre averages the eight corners: blue is 3.5 / 8.
        assertArrayEquals(floatArrayOf(0.5f, 0.5f, 0.4375f), lut.sample(0.5f, 0.5f, 0.5f), 1e-6f)
        // Inputs outside the domain clamp to its edge.
        assertArrayEquals(floatArrayOf(0f, 0f, 0f), lut.sample(-3f, -1f, -2f), 1e-6f)
        val atlas = lut.rgba8888Atlas()
        // The atlas is lutSize blue slices side by side, green by row: texel (b 1, r 1) of row g 1.
        val top = ((1 * 4) + 1 * 2 + 1) * 4
        assertEquals(listOf(255, 255, 128, 255), (0 until 4).map { atlas[top + it].toInt() and 0xFF })
    }

    @Test
    fun oneDimensionalShaperIsBakedIntoA33PointTable() {
        // A two-point identity shaper is resampled onto 33 points per axis. The identity survives,
        // so samples return their inputs.
        val lut = ColorLut.Companion.parse("LUT_1D_SIZE 2\n0 0 0\n1 1 1\n")
        assertEquals(33, lut.size)
        assertArrayEquals(floatArrayOf(0.25f, 0.5f, 0.75f), lut.sample(0.25f, 0.5f, 0.75f), 1e-5f)
    }

    @Test
    fun malformedCubesAreRefused() {
        // Size 2 needs eight rows, so two rows are refused.
        assertThrows(IllegalArgumentException::class.java) { ColorLut.Companion.parse("LUT_3D_SIZE 2\n0 0 0\n1 1 1\n") }
        // A non-number in a row and a size of 65 throw IllegalStateException. Rows without any
        // size line, and a green domain from 0 to 0, are also refused.
        assertThrows(IllegalStateException::class.java) { ColorLut.Companion.parse("LUT_3D_SIZE 2\n0 0 x\n") }
        assertThrows(IllegalStateException::class.java) { ColorLut.Companion.parse("LUT_3D_SIZE 65\n") }
        assertThrows(Exception::class.java) { ColorLut.Companion.parse("0 0 0\n") }
        assertThrows(Exception::class.java) { ColorLut.Companion.parse(cube.replace("DOMAIN_MAX 1 1 1", "DOMAIN_MAX 1 0 1")) }
    }

    @Test
    fun xmpPacketIsMergedIntoTheExistingDescription() {
        val rdf = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"
        val existing = """<x:xmpmeta xmlns:x="adobe:ns:meta/"><rdf:RDF xmlns:rdf="$rdf">""" +
            """<rdf:Description rdf:about="photo" xmlns:xmp="http://ns.adobe.com/xap/1.0/" xmp:Rating="1">""" +
            """<xmp:Label>Red</xmp:Label><xmp:Keep>yes</xmp:Keep></rdf:Description></rdf:RDF></x:xmpmeta>"""
        val update = """<x:xmpmeta xmlns:x="adobe:ns:meta/"><rdf:RDF xmlns:rdf="$rdf">""" +
            """<rdf:Description rdf:about="other" xmlns:xmp="http://ns.adobe.com/xap/1.0/" xmp:Rating="5">""" +
            """<xmp:Label>Green</xmp:Label></rdf:Description></rdf:RDF></x:xmpmeta>"""
        // The update's Rating and Label win, the existing rdf:about and Keep element stay, and the
        // old Label text is gone.
        val merged = XmpMerger.mergeXmpPackets(existing, update)!!
        assertTrue(merged, merged.contains("xmp:Rating=\"5\"") && merged.contains("rdf:about=\"photo\""))
        assertTrue(merged, merged.contains("<xmp:Label>Green</xmp:Label>") && !merged.contains("Red"))
        assertTrue(merged, merged.contains("<xmp:Keep>yes</xmp:Keep>"))
        // A blank existing packet returns the update string unchanged.
        assertEquals(update, XmpMerger.mergeXmpPackets("  ", update))
        // Declarations are refused before parsing, and a packet without a description is refused.
        assertThrows(IllegalArgumentException::class.java) {
            XmpMerger.mergeXmpPackets(existing, "<!DOCTYPE x [<!ENTITY e \"v\">]>$update")
        }
        assertThrows(IllegalStateException::class.java) {
            XmpMerger.mergeXmpPackets("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"/>", update)
        }
    }

    @Test
    fun importedLutIsStoredListedAndDeleted() {
        val context = RuntimeEnvironment.getApplication() as Context
        // The display name is trimmed and loses its .cube extension; the stored file holds the
        // text exactly as given.
        val entry = LutRepository.import_(context, " My Warm LUT .cube", cube)
        assertEquals("My Warm LUT", entry.displayName)
        assertEquals(LogCurve.NLog, entry.profile)
        assertTrue(LutRepository.cubeFile(context, entry).readText() == cube)
        assertEquals(listOf(entry.id), LutRepository.options(context).map { it.id })
        // A table without a size line fails to import and leaves the listing at one entry.
        assertThrows(Exception::class.java) { LutRepository.import_(context, "bad.cube", "0 0 0\n") }
        assertEquals(1, LutRepository.options(context).size)
        // Deleting by id removes both the listing and the stored file.
        LutRepository.delete(context, entry.id)
        assertTrue(LutRepository.options(context).isEmpty())
        assertFalse(LutRepository.cubeFile(context, entry).exists())
    }

    @Test
    fun downloadedImageIsReadAsPreviewAndThumbnail() {
        val store = DownloadedMediaStore(RuntimeEnvironment.getApplication())
        val image = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888)
        // A live view frame is saved and listed; an empty one is not.
        val item = runBlocking { store.saveJPEG(ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray(), "frame.jpg") }!!
        assertNull(runBlocking { store.saveJPEG(ByteArray(0), "empty.jpg") })
        assertEquals(listOf(item.id), store.loadSourceIdentities().map { it.id })
        val repository = ConsoleHelper(store.directory, store)
        fun read(id: String, kind: Int) =
            runBlocking { withContext(Dispatchers.IO, TemplateCoroutine(repository, id, null, kind) as suspend CoroutineScope.() -> ByteArray?) }
        // Kind 0 is the preview (at most 2048 pixels), kind 1 the list's thumbnail (at most 512).
        val preview = read(item.id, 0)!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(1200, preview.width)
        val thumbnail = read(item.id, 1)!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // 1200×600 scaled to a 512-pixel width keeps the 2:1 ratio, hence height 256. The
        // preview's 1200 width is within 2048, so it stays full size.
        assertEquals(512, thumbnail.width)
        assertEquals(256, thumbnail.height)
        assertNull(read("missing.jpg", 1))
    }

    /**
     * Packs an opaque pixel: alpha 0xFF in the top byte, then red, green and blue.
     */
    private fun argb(r: Int, g: Int, b: Int) = (0xFF shl 24) or (r shl 16) or (g shl 8) or b

    @Test
    fun scopesAreComputedFromASmallFrame() {
        // Four columns: black, white, pure red (luma 54) and mid grey.
        val frame = AnalysisFrame(intArrayOf(argb(0, 0, 0), argb(255, 255, 255), argb(255, 0, 0), argb(128, 128, 128)), 4, 1)
        val settings = ScopeSettings(waveformMode = ColorChannelMode.Luma, histogramMode = ColorChannelMode.Rgb)
        val result = ScopeAnalyzer(4, 4, 4).analyze(frame, settings, 7L)
        assertEquals(7L, result.sequence)
        // Four bins of 64 levels each; the fullest bin reads 1.
        assertArrayEquals(doubleArrayOf(1.0, 0.0, 0.5, 0.5), result.lumaHistogram, 1e-9)
        assertArrayEquals(doubleArrayOf(0.5, 0.0, 0.5, 1.0), result.redHistogram, 1e-9)
        // Waveform rows are levels scaled to 0..3, one column per frame column.
        val lit = result.lumaWaveform.indices.filter { result.lumaWaveform[it].toInt() != 0 }
        // Index is row × 4 + column, with the row being the scaled level. Black lands in row 0 at
        // index 0, red's 54 in row 0 at index 2, grey's 128 (about 1.5) in row 1 at index 7, and
        // white in row 3 at index 13.
        assertEquals(listOf(0, 2, 7, 13), lit)
        // A single pixel in a cell already reads full brightness, 255.
        assertEquals(255, result.lumaWaveform[13].toInt() and 0xFF)
        // No zebra mode is set, so there is no overlay.
        assertNull(result.overlayPixels)
        // The default analyzer with default settings produces empty histogram and waveform arrays.
        val disabled = ScopeAnalyzer().analyze(frame, ScopeSettings(), 8L)
        assertEquals(0, disabled.lumaHistogram.size)
        assertEquals(0, disabled.lumaWaveform.size)
    }

    @Test
    fun highlightZebraMarksOnlyPixelsAtTheThreshold() {
        val frame = AnalysisFrame(IntArray(16) { if (it % 2 == 0) argb(255, 255, 255) else argb(100, 100, 100) }, 4, 4)
        val overlay = ScopeAnalyzer().analyze(frame, ScopeSettings(zebraMode = ShadowHighlightMode.Highlight), 1L).overlayPixels!!
        assertEquals(16, overlay.size)
        // Every grey pixel stays unmarked and at least one white pixel is marked; the test does
        // not require every white pixel to be marked.
        assertTrue(overlay.indices.filter { it % 2 == 1 }.all { overlay[it] == 0 })
        assertTrue(overlay.indices.any { it % 2 == 0 && overlay[it] != 0 })
    }

    @Test
    fun analyzerRefusesAnEmptyHistogram() {
        // Zero histogram bins fail in the constructor.
        assertThrows(RuntimeException::class.java) { ScopeAnalyzer(0, 4, 4) }
    }

    @Test
    fun cameraDownloadResumesFromItsPartFileAndIsListed() {
        val store = DownloadedMediaStore(RuntimeEnvironment.getApplication())
        val storage = ConsoleHelper(store.directory, store)
        // 200 KiB repeating every 251 bytes. 65536 is no multiple of 251, so a chunk written at
        // the wrong offset would not match.
        val data = ByteArray(200 * 1024) { (it % 251).toByte() }
        val info = PtpObjectInfo(0x10001, 0x3801.toShort(), 0, data.size, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, "DSC_0007.JPG", "20260101T120000", "20260101T120000", "")
        val offsets = mutableListOf<Long>()
        // Each run builds a fresh downloader with 64 KiB chunks. The reader records every offset
        // asked for and throws at failAt.
        fun download(failAt: Long?) = kotlinx.coroutines.runBlocking {
            CameraMediaDownloader(data.size.toLong(), 64 * 1024, storage, 7, info, false, false, "7", {}) { offset, size ->
                offsets += offset
                if (offset == failAt) error("connection lost")
                data.copyOfRange(offset.toInt(), offset.toInt() + size)
            }()
        }
        // The first run reads 0 and 65536, then fails at 131072.
        assertThrows(IllegalStateException::class.java) { download(128L * 1024) }
        // The second run resumes at 131072 and ends with the 8192-byte tail at 196608 (204800 −
        // 196608).
        val file = download(null)!!
        // The second run asks only for what the first did not write.
        assertEquals(listOf(0L, 65536L, 131072L, 131072L, 196608L), offsets)
        // The finished file matches the source byte for byte and is listed under the camera's
        // filename.
        assertArrayEquals(data, File(file.path!!).readBytes())
        assertEquals(listOf("DSC_0007.JPG"), store.loadSourceIdentities().map { it.filename })
    }

    /** The camera stand-in with the started program connected to it, behind the licence check by the test's own call. */
    private fun connected(test: (Program) -> Unit) = PtpIpCamera(0).use { camera -> Program().use { test(it.behindLicence().connect(camera)) } }

    /**
     * Every filter is set to ALL, so the page holds the camera's items in the given order.
     */
    private fun Program.page(sort: PlatformSortOrder) = value("CameraMediaHostApi.listCameraMedia",
        PlatformCameraMediaQuery(PlatformMediaCategory.ALL, ProtectionMode.ALL, RatingFilter.ALL, sort, true), 0L, 50L) as PlatformCameraMediaPage

    /** Shoots count pictures a second apart, then a movie when movie. */
    private fun Program.shoot(count: Int, movie: Boolean = false) {
        repeat(count) { call("CameraHostApi.capture"); idle(1100) }
        // A movie needs both calls, each followed by the same idle, so it gets its own handle
        // after the pictures.
        if (movie) listOf("startRecording", "stopRecording").forEach { call("CameraHostApi.$it"); idle(1100) }
    }

    @Test
    fun cameraMediaListsNewestFirstWithPicturesAndRatings() = connected { program ->
        program.shoot(3)
        // Three shots get handles 1, 2 and 3, and the two sort orders reverse each other.
        assertEquals(listOf(3L, 2L, 1L), program.page(PlatformSortOrder.NEWEST_FIRST).items.map { it.handle })
        assertEquals(listOf(1L, 2L, 3L), program.page(PlatformSortOrder.OLDEST_FIRST).items.map { it.handle })
        assertEquals(0xD8.toByte(), (program.value("CameraMediaHostApi.loadCameraThumbnail", 1L) as ByteArray)[1])
        program.call("CameraMediaHostApi.setCameraMediaRating", listOf(2L), 4L)
        // A refreshed index reads each rating back from the camera and lists it in stars.
        assertEquals(listOf(0L, 4L, 0L), program.page(PlatformSortOrder.NEWEST_FIRST).items.map { it.rating })
    }

    @Test
    fun downloadsNameTheirFileAPreviewIsAPictureAndAFailureEndsFailed() = connected { program ->
        program.shoot(1, movie = true)
        // The item names the camera it came from, as the listing does.
        assertEquals("0000001", (program.value("CameraMediaHostApi.downloadCameraMedia", 1L, false, false) as PlatformDownloadedMediaItem).sourceCameraSerialNumber)
        assertEquals(listOf("0000001"), (program.value("CameraMediaHostApi.listDownloadedMedia") as List<*>).map { (it as PlatformDownloadedMediaItem).sourceCameraSerialNumber })
        // Events sent to Dart are kept in toDart; each transfer-change event carries a snapshot as
        // its first argument.
        val snapshots = program.toDart.filter { it.key.endsWith("mediaTransferChanged") }.map { (it.value as List<*>)[0] as PlatformMediaTransferSnapshot }
        assertTrue(snapshots.any { it.phase == TransferState.TRANSFERRING && it.handle == 1L && it.filename == "DSC_0001.JPG" && it.bytesPerSecond != null })
        assertTrue(ShadowLog.getLogsForTag("ZConsoleForeground").any { it.msg.endsWith("filename=DSC_0001.JPG") })
        // The movie's preview is the camera's picture of it, not the movie's bytes.
        val preview = program.value("CameraMediaHostApi.downloadCameraMediaPreview", 2L) as PlatformDownloadedMediaItem
        assertEquals(0xD8.toByte(), File(DownloadedMediaStore(program.activity).directory, preview.filename).readBytes()[1])
        // Unknown handle 99 answers with the camera.unexpected code and leaves the snapshot FAILED
        // for 99.
        assertEquals("camera.unexpected", program.value("CameraMediaHostApi.downloadCameraMedia", 99L, false, false))
        val failed = program.value("CameraMediaHostApi.getMediaTransferSnapshot") as PlatformMediaTransferSnapshot
        assertEquals(listOf(TransferState.FAILED, 99L), listOf(failed.phase, failed.handle))
    }

    @Test
    fun sharedFilesAreEachGrantedOnce() = connected { program ->
        program.shoot(2)
        listOf(1L, 2L).forEach { program.call("CameraMediaHostApi.downloadCameraMedia", it, false, false) }
        program.call("CameraMediaHostApi.shareDownloadedMedia", listOf("DSC_0001.JPG", "DSC_0002.JPG"))
        // The share intent travels as EXTRA_INTENT of the started activity. Its clip holds one
        // item per file, in the order given.
        val clip = shadowOf(program.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.clipData!!
        assertEquals(listOf("DSC_0001.JPG", "DSC_0002.JPG"), (0 until clip.itemCount).map { clip.getItemAt(it).uri.lastPathSegment })
    }

    @Test
    fun copyrightIsSavedAndReadBack() = connected { program ->
        val saved = PlatformRapidTransferCameraMetadata.fromList(listOf(true, true, true, true, false, null, "Ann Example", "(c) 2026 Ann", 1L) + List(15) { "" })
        assertTrue(program.value("CameraMediaHostApi.saveCameraMetadataAttachment", saved) is PlatformRapidTransferCameraMetadata)
        val read = program.value("CameraMediaHostApi.loadRapidTransferCameraMetadata") as PlatformRapidTransferCameraMetadata
        assertEquals(listOf(true, "Ann Example", "(c) 2026 Ann", true), listOf(read.supportsCopyright, read.artist, read.copyright, read.automaticallyAttachCopyright))
    }
}
