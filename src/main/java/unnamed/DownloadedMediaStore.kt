package unnamed

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.URLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The media downloaded from the camera: the files in the app's files directory, and beside them
 * their index and the receipts of the copies saved elsewhere, each a JSON array. An item records
 * the serial number of the camera connected when it was stored.
 */
class DownloadedMediaStore(context: Context, private val sourceCameraSerialNumber: () -> String? = { null }) {
    @JvmField
    val directory = File(context.filesDir, "camera_media")
    private val indexFile = File(directory, "index.json")
    private val receiptsFile = File(directory, "receipts.json")

    /** Every downloaded item, newest first. */
    @Synchronized
    fun loadSourceIdentities(): List<DownloadedMediaItemData> =
        readArray(indexFile).map { o ->
            DownloadedMediaItemData(
                o.getString("id"), o.getString("filename"), o.getLong("byteSize"), MediaKind.valueOf(o.getString("kind")),
                o.getLong("downloadedAt"), o.optString("sourceSignature").ifEmpty { null },
                o.optString("sourceCameraSerialNumber").ifEmpty { null }, if (o.has("sourceHandle")) o.getLong("sourceHandle") else null,
            )
        }.sortedByDescending { it.downloadedAtEpochMillis }

    /** Lists file, already in the directory, as an item; an earlier item of the same file is replaced. */
    @Synchronized
    fun record(file: File, kind: MediaKind, byteSize: Long, sourceSignature: String, handle: Long): DownloadedMediaItemData {
        val item = DownloadedMediaItemData(file.name, file.name, byteSize, kind, System.currentTimeMillis(), sourceSignature, sourceCameraSerialNumber(), handle)
        writeIndex(loadSourceIdentities().filter { it.id != item.id } + item)
        return item
    }

    /** Deletes the items of ids; an id that names no item counts as failed. */
    @Synchronized
    fun delete(ids: List<String>): ExportResult {
        val items = loadSourceIdentities()
        val failed = ids.filter { id -> items.none { it.id == id } }
        items.filter { it.id in ids }.forEach { file(it).delete() }
        writeIndex(items.filter { it.id !in ids })
        return ExportResult(ids.size, ids.size - failed.size, failed)
    }

    fun file(item: DownloadedMediaItemData): File = File(directory, item.filename)

    /** The items of ids with their files, in the order of ids; an unknown id is left out. */
    fun loadFiles(ids: List<String>): List<EngineDownloadedMediaFile> {
        val items = loadSourceIdentities()
        return ids.mapNotNull { id -> items.firstOrNull { it.id == id } }.map { item ->
            val file = file(item)
            val mimeType = URLConnection.guessContentTypeFromName(item.filename) ?: "application/octet-stream"
            EngineDownloadedMediaFile(
                MediaSourceInfo(file.path, item.filename, mimeType, Uri.fromFile(file).toString(), file.lastModified(), item.id, item.kind),
                file, mimeType, null,
            )
        }
    }

    @Synchronized
    fun loadExternalImportReceipts(): List<PlatformCameraMediaImportReceipt> =
        readArray(receiptsFile).map { o ->
            PlatformCameraMediaImportReceipt(
                o.getString("sourceSignature"), o.optString("sourceCameraSerialNumber").ifEmpty { null }, o.getLong("sourceHandle"),
                o.getString("destination"), o.getString("exportedFileName"), o.getLong("savedAt"),
            )
        }

    /** Records that item was saved to destination under exportedFileName. */
    @Synchronized
    fun addReceipt(item: DownloadedMediaItemData, destination: String, exportedFileName: String) {
        val array = JSONArray(readArray(receiptsFile))
        array.put(
            JSONObject().put("sourceSignature", item.sourceSignature ?: item.id)
                .put("sourceCameraSerialNumber", item.sourceCameraSerialNumber ?: "").put("sourceHandle", item.sourceHandle ?: 0L)
                .put("destination", destination).put("exportedFileName", exportedFileName).put("savedAt", System.currentTimeMillis()),
        )
        directory.mkdirs()
        receiptsFile.writeText(array.toString())
    }

    private fun writeIndex(items: List<DownloadedMediaItemData>) {
        val array = JSONArray()
        for (it in items) {
            array.put(
                JSONObject().put("id", it.id).put("filename", it.filename).put("byteSize", it.byteSize).put("kind", it.kind.name)
                    .put("downloadedAt", it.downloadedAtEpochMillis).put("sourceSignature", it.sourceSignature ?: "")
                    .put("sourceCameraSerialNumber", it.sourceCameraSerialNumber ?: "").put("sourceHandle", it.sourceHandle),
            )
        }
        directory.mkdirs()
        indexFile.writeText(array.toString())
    }

    private fun readArray(file: File): List<JSONObject> {
        if (!file.exists()) return emptyList()
        val array = runCatching { JSONArray(file.readText()) }.getOrElse { JSONArray() }
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /**
     * Stores a JPEG made on the phone, such as a live view frame, through the media role's part
     * file under a new name, and lists it as an image item; null when data is empty or the file
     * cannot be finalized.
     */
    suspend fun saveJPEG(data: ByteArray, name: String): DownloadedMediaItemData? {
        val saved = withContext(Dispatchers.IO, ConnectionTask(data, ConsoleHelper(directory, this), name, null, 2) as suspend CoroutineScope.() -> MediaSourceInfo?)
        return saved?.let { val file = File(it.path!!); record(file, it.kind, file.length(), name, 0L) }
    }
}
