/*
 * Exports media files that the ExportEngine has already downloaded. It hands them to other apps
 * through FileProvider content URIs for viewing and sharing, and it copies them into the shared
 * MediaStore Documents and DCIM collections or into a folder the user picked through the Storage
 * Access Framework. The picked folder is stored as a URI string in private SharedPreferences and
 * counts only while a persisted write grant for it remains, so directoryPickerIntent,
 * persistSelectedDirectory and selectedDirectoryUri form a cycle of choose, keep and recheck. Each
 * save method loads the files, copies them on the IO dispatcher, calls engine.runMediaCommand
 * after each copy that did not throw, and returns an ExportResult listing the failed item IDs. XMP
 * from writeMetadata is embedded in photo formats or kept in a hidden sidecar, and the save paths
 * either carry the sidecar along or embed it into a temporary copy.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.core.net.toUri
import com.brirovik.zconsole.official.R
import kotlinx.coroutines.Dispatchers
import unnamed.MediaFileUtils.canAttemptSystemPhotosExport
import unnamed.MediaFileUtils.downloadedMediaShareAttachments
import unnamed.MediaFileUtils.externalSidecarName
import unnamed.MediaFileUtils.writeEmbeddedXmp
import unnamed.XmpMerger.mergeXmpPackets
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import java.util.Locale

/** Shares, opens and saves downloaded media to Photos, Files or a user-chosen folder. */
internal class MediaExporter(
    private val activity: Activity,
    private val engine: ExportEngine
) {
    /**
     * Requests read, write, persistable and prefix grants so the returned tree can be kept across
     * restarts and covers every document below it. A still-granted saved folder is passed as the
     * picker's starting location.
     */
    fun directoryPickerIntent(): Intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        .addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        ).also { intent -> selectedDirectoryUri()?.let { intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, it) } }

    /**
     * Takes the picker result and returns a name to display for the new folder. It returns null
     * when no intent or URI arrived or when the result lacks write access.
     */
    fun persistSelectedDirectory(intent: Intent?): String? {
        intent ?: return null
        val uri = intent.data ?: return null
        val previous = selectedDirectoryUri()
        // Only the read and write bits are kept, because takePersistableUriPermission accepts only
        // those modes.
        val permissions = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if ((permissions and Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0) {
            Log2.i("media.directory_write_denied", "The selected folder did not grant write access")
            return null
        }
        // The grant is persisted before the URI is stored, because selectedDirectoryUri forgets
        // any stored folder that lacks a persisted write grant.
        activity.contentResolver.takePersistableUriPermission(uri, permissions)
        preferences.edit { putString(KEY_DIRECTORY_URI, uri.toString()) }
        // Releases the grant on the previously chosen folder, using exactly the modes it held, so
        // old grants do not accumulate. Re-picking the same folder skips this step, and errors
        // while releasing are ignored.
        if (previous != null && previous != uri) {
            val old = activity.contentResolver.persistedUriPermissions.firstOrNull { it.uri == previous }
            val mode = (if (old?.isReadPermission == true) Intent.FLAG_GRANT_READ_URI_PERMISSION else 0) or
                (if (old?.isWritePermission == true) Intent.FLAG_GRANT_WRITE_URI_PERMISSION else 0)
            if (mode != 0) runCatching { activity.contentResolver.releasePersistableUriPermission(previous, mode) }
        }
        // Falls back to the URI's last path segment and then to a fixed label when the provider
        // reports no display name.
        return directoryDisplayName(uri) ?: uri.lastPathSegment ?: "Selected folder"
    }

    /**
     * Returns null when no folder is stored or when its write grant has been lost.
     */
    fun selectedDirectoryName(): String? = selectedDirectoryUri()?.let { directoryDisplayName(it) ?: it.lastPathSegment }

    /**
     * Only the first loaded file is opened. An empty result from loadDownloadedFiles makes first()
     * throw.
     */
    suspend fun open(itemID: String) {
        val file = engine.loadDownloadedFiles(listOf(itemID)).first()
        val fileName = file.item.name
        val uri = shareUri(file.file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, file.mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Putting the URI in ClipData as well lets the read grant carry through the chooser to the
        // app the user selects.
        intent.clipData = ClipData.newUri(activity.contentResolver, fileName, uri)
        try {
            activity.startActivity(Intent.createChooser(intent, "Open $fileName"))
        } catch (_: ActivityNotFoundException) {
            Log2.i("media.viewer_unavailable", "No installed app can open this media file")
        }
    }

    /**
     * Accepts the same destination keys that the save methods pass to runMediaCommand. An unknown
     * key returns without starting any activity.
     */
    fun openDestination(method: String) {
        val intent = when (method) {
            "customFolder" -> {
                // This read may also clear the stored folder if its grant has been revoked.
                val uri = selectedDirectoryUri()
                if (uri == null) {
                    Log2.i("media.directory_not_selected", "Choose a download folder first")
                    return
                }
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, DocumentsContract.Document.MIME_TYPE_DIR)
            }

            "files" -> Intent(Intent.ACTION_VIEW).setDataAndType(
                DocumentsContract.buildRootUri(
                    "com.android.externalstorage.documents", "primary"
                ), DocumentsContract.Root.MIME_TYPE_ITEM
            )

            "photos" -> Intent(Intent.ACTION_VIEW).setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
            )

            else -> {
                Log2.i(
                    "media.destination_unavailable",
                    "The selected save location cannot be opened here"
                )
                return
            }
        }
        try {
            activity.startActivity(
                intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            )
        } catch (_: ActivityNotFoundException) {
            Log2.i(
                "media.destination_viewer_unavailable",
                "No installed app can open the selected save location"
            )
        }
    }

    /**
     * A single attachment is sent with ACTION_SEND and its own MIME type. Several attachments use
     * ACTION_SEND_MULTIPLE with the combined type from commonMimeType.
     */
    suspend fun share(itemIDs: List<String>) {
        val files = engine.loadDownloadedFiles(itemIDs)
        val attachments = downloadedMediaShareAttachments(files)
        // The URIs are built from the attachment list, not from the loaded files.
        val uris = attachments.map { shareUri(it.file) }
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).setType(attachments.first().mimeType)
                .putExtra(Intent.EXTRA_STREAM, uris.first())
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).setType(commonMimeType(attachments))
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Requires at least one attachment. With none, first() throws NoSuchElementException
        // before any chooser is shown.
        val clip = ClipData.newUri(
            activity.contentResolver,
            attachments.first().displayName,
            uris.first()
        )
        // Each remaining URI becomes an extra clip item so that every stream receives the read
        // grant, not only the first.
        uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
        intent.clipData = clip
        try {
            activity.startActivity(Intent.createChooser(intent, "Share downloaded media"))
        } catch (_: ActivityNotFoundException) {
            Log2.i("media.share_unavailable", "No installed app can share these media files")
        }
    }

    /**
     * Copies each file into Documents/Imaging Console through MediaStore. A failing file is
     * recorded by its ID, and the loop continues with the next file.
     */
    suspend fun saveToFiles(itemIDs: List<String>): ExportResult {
        val files = engine.loadDownloadedFiles(itemIDs)
        return withContext(Dispatchers.IO) {
            val failed = mutableListOf<String>()
            for (exportItem in files) {
                try {
                    // runMediaCommand runs only after the copy returns without throwing, so a
                    // failed copy is never reported to the engine.
                    saveToFilesCollection(exportItem); engine.runMediaCommand(
                    exportItem.item,
                    "files",
                    exportItem.item.name
                )
                } catch (error: Throwable) {
                    failed += exportItem.item.id
                }
            }
            // For example, three files with one failure give ExportResult(3, 2, [thatId]).
            ExportResult(files.size, files.size - failed.size, failed)
        }
    }

    /**
     * Returns null before loading any files when no folder with a write grant is stored.
     */
    suspend fun saveToDirectory(itemIDs: List<String>): ExportResult? {
        val tree = selectedDirectoryUri() ?: run {
            Log2.i("media.directory_not_selected", "Choose a download folder first")
            return null
        }
        val files = engine.loadDownloadedFiles(itemIDs)
        return withContext(Dispatchers.IO) {
            val failed = mutableListOf<String>()
            for (exportItem in files) {
                try {
                    saveToDocumentTree(tree, exportItem); engine.runMediaCommand(
                    exportItem.item,
                    "customFolder",
                    exportItem.item.name
                )
                } catch (error: Throwable) {
                    failed += exportItem.item.id
                }
            }
            ExportResult(files.size, files.size - failed.size, failed)
        }
    }

    /**
     * Images and videos go into DCIM under a localized album folder. Every other kind is counted
     * as failed.
     */
    suspend fun saveToPhotos(itemIDs: List<String>): ExportResult {
        val files = engine.loadDownloadedFiles(itemIDs)
        return withContext(Dispatchers.IO) {
            val failed = mutableListOf<String>()
            for (exportItem in files) try {
                // A failed require throws IllegalArgumentException, and the catch below counts
                // that item as failed.
                require(
                    canAttemptSystemPhotosExport(
                        exportItem.item.kind,
                        exportItem.mimeType
                    )
                ) {
                    "${exportItem.item.name} is not a photo or movie supported by MediaStore"
                }
                // The result is either the original item or a temporary copy with the sidecar XMP
                // embedded.
                val photoExport = photoLibraryExportItem(exportItem)
                try {
                    saveToMediaStore(photoExport)
                } finally {
                    // The temporary copy is deleted whether or not the MediaStore insert
                    // succeeded. The original download is kept, because the two files are compared
                    // first.
                    if (photoExport.file != exportItem.file) photoExport.file.delete()
                }
                engine.runMediaCommand(exportItem.item, "photos", exportItem.item.name)
            } catch (error: Throwable) {
                failed += exportItem.item.id
            }
            ExportResult(files.size, files.size - failed.size, failed)
        }
    }

    /**
     * Rejects a blank packet or one longer than MAX_XMP_CHARACTERS before loading anything.
     */
    suspend fun writeMetadata(itemId: String, xmp: String) {
        if (xmp.isBlank() || xmp.length > MAX_XMP_CHARACTERS) {
            Log2.n("XMP metadata is empty or too large")
            return
        }
        val exportItem = engine.loadDownloadedFiles(listOf(itemId)).first()
        withContext(Dispatchers.IO) {
            // For example, "IMG_1.HEIC" gives "heic". A name with no dot gives an empty extension,
            // which is not in the set and so leads to the sidecar path.
            val extension = exportItem.item.name.substringAfterLast('.', "").lowercase()
            if (extension in PHOTO_METADATA_EXTENSIONS) {
                // Photo formats get the XMP inside the file itself. Any older sidecar is removed
                // so that the embedded packet is the only copy.
                writeEmbeddedXmp(exportItem.file, xmp)
                metadataSidecar(exportItem).delete()
                return@withContext
            }
            val sidecar = metadataSidecar(exportItem)
            val temporary = File(sidecar.parentFile, "${sidecar.name}.tmp")
            // Existing sidecar text is merged with the new packet; the first write merges against
            // null. The result goes to a .tmp file and is then renamed into place.
            val merged = mergeXmpPackets(sidecar.takeIf(File::isFile)?.readText(Charsets.UTF_8), xmp)
            temporary.outputStream().use { it.write(merged.toByteArray(Charsets.UTF_8)) }
            // The old sidecar is deleted before the rename. If that delete fails, the temporary
            // file is removed and the existing sidecar is left untouched.
            if (sidecar.exists() && !sidecar.delete()) {
                temporary.delete()
                Log2.r("Existing XMP sidecar could not be replaced")
                return@withContext
            }
            // If the rename fails after the old sidecar was deleted, no sidecar remains.
            if (!temporary.renameTo(sidecar)) {
                temporary.delete()
                Log2.r("XMP sidecar could not be finalized")
            }
        }
    }

    /** Hidden `.<name>.xmp` file kept beside the downloaded media. */
    private fun metadataSidecar(exportItem: ExportItem): File =
        File(exportItem.file.parentFile, ".${exportItem.file.name}.xmp")

    /** Embeds sidecar XMP into a temporary copy of a photo, since MediaStore keeps no sidecars. */
    private fun photoLibraryExportItem(exportItem: ExportItem): ExportItem {
        // Without a sidecar the original item is returned unchanged, so the caller's cleanup skips
        // it.
        val sidecar = metadataSidecar(exportItem)
        if (!sidecar.isFile) return exportItem
        val item = exportItem.item
        val extension = item.name.substringAfterLast('.', "").lowercase()
        // A non-photo file that has a sidecar throws, so the export counts as failed instead of
        // silently dropping the metadata.
        if (extension !in PHOTO_METADATA_EXTENSIONS) {
            throw CodedException(
                "media.photo_metadata_sidecar_unsupported",
                "${item.name} uses XMP sidecar metadata. Save it to Files to preserve the metadata."
            )
        }
        // The copy lives in the app cache directory and keeps the media file's extension.
        val temporary = File.createTempFile("metadata_", ".$extension", activity.cacheDir)
        try {
            exportItem.file.copyTo(temporary, overwrite = true)
            // Stores the sidecar text in the Xmp attribute and rewrites the copy in place.
            ExifInterface(temporary).apply {
                setAttribute("Xmp", sidecar.readText(Charsets.UTF_8))
                saveAttributes()
            }
        } catch (error: Throwable) {
            // The copy is deleted here, because the caller only cleans up a copy it actually
            // receives.
            temporary.delete()
            throw error
        }
        // Only the file changes; the item and MIME type stay the same.
        return exportItem.copy(file = temporary)
    }

    private fun saveToFilesCollection(exportItem: ExportItem) {
        val resolver = activity.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Files.FileColumns.DISPLAY_NAME, exportItem.item.name)
            put(MediaStore.Files.FileColumns.MIME_TYPE, exportItem.mimeType)
            put(
                MediaStore.Files.FileColumns.RELATIVE_PATH,
                "${Environment.DIRECTORY_DOCUMENTS}/Imaging Console"
            )
            // IS_PENDING 1 keeps the entry hidden from other apps until publishTo clears the flag.
            put(MediaStore.Files.FileColumns.IS_PENDING, 1)
        }
        val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // A rejected insert returns without throwing.
        val uri = resolver.insert(collection, values) ?: run {
            Log2.r("Android MediaStore rejected the file")
            return
        }
        values.publishTo(resolver, uri, exportItem.file)
        // The sidecar is saved in the same folder under externalSidecarName, after the main file
        // has been published.
        metadataSidecar(exportItem).takeIf(File::isFile)?.let { sidecar ->
            saveSidecarToMediaStore(
                sidecar,
                externalSidecarName(exportItem.item.name),
                "${Environment.DIRECTORY_DOCUMENTS}/Imaging Console"
            )
        }
    }

    private fun saveToMediaStore(exportItem: ExportItem) {
        val resolver = activity.contentResolver
        // The media kind selects the collection. Other falls back to the generic Files collection.
        val collection = when (exportItem.item.kind) {
            MediaKind.Image -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            MediaKind.Video -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            MediaKind.Other -> MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }
        // The album name follows the device's system language rather than the app's current
        // configuration.
        val systemLocale = Resources.getSystem().configuration.locales[0]
        val localizedConfiguration =
            Configuration(activity.resources.configuration).apply {
                setLocale(
                    systemPhotosAlbumLocale(
                        systemLocale
                    )
                )
            }
        // For example, a system locale of fr-FR resolves the string with Locale("fr").
        val albumName = activity.createConfigurationContext(localizedConfiguration)
            .getString(R.string.system_photos_album_name)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, exportItem.item.name)
            put(MediaStore.MediaColumns.MIME_TYPE, exportItem.mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DCIM}/$albumName/")
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = resolver.insert(collection, values) ?: run {
            Log2.r("Android MediaStore rejected the file")
            return
        }
        values.publishTo(resolver, uri, exportItem.file)
    }

    private fun saveToDocumentTree(tree: Uri, exportItem: ExportItem) {
        val resolver = activity.contentResolver
        // Resolves the document URI of the tree root, which becomes the parent of every created
        // file.
        val parentUri = DocumentsContract.buildDocumentUriUsingTree(
            tree,
            DocumentsContract.getTreeDocumentId(tree)
        )
        // A blank MIME type would not describe the file, so a generic binary type is used instead.
        val mimeType = exportItem.mimeType.ifBlank { "application/octet-stream" }
        val targetUri = DocumentsContract.createDocument(
            resolver,
            parentUri,
            mimeType,
            exportItem.item.name
        ) ?: error("Android document provider rejected the file")
        try {
            exportItem.file.inputStream().buffered().use { input ->
                resolver.openOutputStream(
                    targetUri,
                    "w"
                ).requireBuffered("Android document output is unavailable")
                    .use { output -> input.copyTo(output) }
            }
            // Without a sidecar, the export ends after the main file.
            val sidecar = metadataSidecar(exportItem).takeIf(File::isFile) ?: return
            val sidecarUri = DocumentsContract.createDocument(
                resolver,
                parentUri,
                "application/rdf+xml",
                externalSidecarName(exportItem.item.name)
            ) ?: error("Android document provider rejected the XMP sidecar")
            try {
                sidecar.inputStream().buffered().use { input ->
                    resolver.openOutputStream(sidecarUri, "w")
                        .requireBuffered("Android XMP output is unavailable")
                        .use { output -> input.copyTo(output) }
                }
            } catch (error: Throwable) {
                // A failed sidecar copy deletes the partial sidecar. Rethrowing then reaches the
                // outer catch, which deletes the main document too, so neither file is left
                // behind.
                runCatching { DocumentsContract.deleteDocument(resolver, sidecarUri) }
                throw error
            }
        } catch (error: Throwable) {
            runCatching { DocumentsContract.deleteDocument(resolver, targetUri) }
            throw error
        }
    }

    /**
     * Publishes a sidecar with the RDF/XML MIME type, following the same pending-then-publish
     * steps as the media files.
     */
    private fun saveSidecarToMediaStore(file: File, name: String, relativePath: String) {
        val resolver = activity.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Files.FileColumns.DISPLAY_NAME, name)
            put(MediaStore.Files.FileColumns.MIME_TYPE, "application/rdf+xml")
            put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath)
            put(MediaStore.Files.FileColumns.IS_PENDING, 1)
        }
        val collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val uri = resolver.insert(collection, values) ?: run {
            Log2.r("Android MediaStore rejected the XMP sidecar")
            return
        }
        // Custom messages let a sidecar failure be told apart from a failure of the main file.
        values.publishTo(
            resolver, uri, file, "Android XMP output is unavailable",
            "Android MediaStore did not publish the XMP sidecar"
        )
    }

    /** Copies [source] into the pending entry and clears its pending flag; the entry is deleted on failure. */
    private fun ContentValues.publishTo(
        resolver: android.content.ContentResolver, uri: Uri, source: File,
        outputMessage: String = "Android MediaStore output is unavailable",
        publishMessage: String = "Android MediaStore did not publish the file"
    ) {
        try {
            source.inputStream().buffered().use { input ->
                resolver.openOutputStream(
                    uri,
                    "w"
                ).requireBuffered(outputMessage).use { output -> input.copyTo(output) }
            }
            // The same ContentValues object is reused. It is cleared so that the update changes
            // only IS_PENDING.
            clear(); put(MediaStore.MediaColumns.IS_PENDING, 0)
            // An update that touches no rows makes check throw IllegalStateException. The catch
            // below then deletes the entry.
            check(
                resolver.update(
                    uri,
                    this,
                    null,
                    null
                ) > 0
            ) { publishMessage }
        } catch (error: Throwable) {
            // The pending entry is removed before rethrowing, so a failed export leaves no hidden
            // half-written row.
            resolver.delete(uri, null, null); throw error
        }
    }

    /**
     * openOutputStream can return null; that case throws with the given message. An already
     * buffered stream is reused, and any other stream is wrapped with an 8192-byte buffer.
     */
    private fun OutputStream?.requireBuffered(message: String): BufferedOutputStream = when (this) {
        null -> throw IllegalArgumentException(message)
        is BufferedOutputStream -> this
        else -> BufferedOutputStream(this, 8192)
    }

    /**
     * The authority is the package name plus ".fileprovider". getUriForFile throws
     * IllegalArgumentException for files outside the provider's configured paths.
     */
    private fun shareUri(file: File): Uri =
        FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)

    private fun commonMimeType(attachments: List<MediaShareAttachment>): String {
        val groups = attachments.mapTo(linkedSetOf()) { it.mimeType.substringBefore('/') }
        return groups.singleOrNull()?.let { "$it/*" } ?: "*/*"
    }

    /**
     * Any failure, such as an invalid tree URI or lost access, returns null through runCatching.
     */
    private fun directoryDisplayName(uri: Uri): String? = runCatching {
        val documentUri = DocumentsContract.buildDocumentUriUsingTree(
            uri,
            DocumentsContract.getTreeDocumentId(uri)
        )
        activity.contentResolver.query(
            documentUri,
            arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME),
            null,
            null,
            null
        )
            ?.use { cursor ->
                if (cursor.moveToFirst()) cursor
                    .getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                    .takeIf { it >= 0 }?.let(cursor::getString)
                    ?.takeIf(String::isNotBlank)
                else null
            }
    }.getOrNull()

    /** The saved folder, or null (and forgotten) once its write grant is gone. */
    private fun selectedDirectoryUri(): Uri? {
        val raw = preferences.getString(KEY_DIRECTORY_URI, null) ?: return null
        // A stored string that cannot be parsed yields null, but the preference is left in place.
        val uri = runCatching { raw.toUri() }.getOrNull() ?: return null
        val granted = activity.contentResolver.persistedUriPermissions
            .any { it.uri == uri && it.isWritePermission }
        // Losing the grant clears the stored URI, so later callers see no folder until a new one
        // is picked.
        if (!granted) {
            preferences.edit { remove(KEY_DIRECTORY_URI) }
            return null
        }
        return uri
    }

    /** The album name's language: the system language, or English when the system names none. */
    private fun systemPhotosAlbumLocale(systemLocale: Locale): Locale =
        if (systemLocale.language.isEmpty()) Locale.ENGLISH else Locale(systemLocale.language)

    /**
     * A private preference file that holds the chosen tree URI under KEY_DIRECTORY_URI.
     */
    private val preferences = activity.getSharedPreferences(DIRECTORY_PREFERENCES, Context.MODE_PRIVATE)

    companion object {
        const val DIRECTORY_PREFERENCES = "zconsole_media_directory"
        const val KEY_DIRECTORY_URI = "download_tree_uri"
        // 1048576 is 1024 × 1024 characters, checked against xmp.length in writeMetadata.
        const val MAX_XMP_CHARACTERS = 1048576

        // Lowercase extensions that are compared with the lowercased name suffix. These formats
        // get embedded XMP instead of sidecars.
        val PHOTO_METADATA_EXTENSIONS = setOf("jpg", "jpeg", "heic", "heif", "hif")
    }
}
