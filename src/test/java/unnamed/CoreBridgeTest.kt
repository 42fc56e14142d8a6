package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreBridgeTest {
    private val store = DownloadedMediaStore(RuntimeEnvironment.getApplication())

    @Test
    fun downloadsReplaceOrKeepDuplicatesAndDeleteByIdWithReceipts() {
        val first = store.add("DSC_0001.JPG", MediaKind.Image, byteArrayOf(1, 2), "7", "SN1", 7L, false)
        // The same source again replaces the first download, unless duplicates are kept.
        val again = store.add("DSC_0001.JPG", MediaKind.Image, byteArrayOf(3), "7", "SN1", 7L, false)
        assertEquals(listOf(again.id), store.loadSourceIdentities().map { it.id })
        val copy = store.add("DSC_0001.JPG", MediaKind.Image, byteArrayOf(4), "7", "SN1", 7L, true)
        assertEquals("DSC_0001_1.JPG", copy.filename)
        assertEquals(first.filename, again.filename)
        assertTrue(store.loadFiles(listOf(copy.id)).single().file.readBytes().contentEquals(byteArrayOf(4)))

        store.addReceipt(copy, "photos", "exported.jpg")
        val receipt = store.loadExternalImportReceipts().single()
        assertEquals(listOf("7", "SN1", "photos", "exported.jpg"),
            listOf(receipt.sourceSignature, receipt.sourceCameraSerialNumber, receipt.destination, receipt.exportedFileName))

        val result = store.delete(listOf(again.id, "missing"))
        assertEquals(ExportResult(2, 1, listOf("missing")), result)
        assertEquals(listOf(copy.id), store.loadSourceIdentities().map { it.id })
    }
}
