/*
 * Serves the LutHostApi calls by running catalog and repository work on the IO dispatcher and
 * reporting each outcome through the caller's Result callback on the main thread. Importing takes
 * two steps: importLut stores its callback in pending and opens the system document picker, then
 * the activity must pass the picker's result to onResult, which reads, checks and decodes the
 * chosen .cube file and hands it to LutRepository. pending allows one import at a time and is
 * shared by importLut, onResult and close; close fails any waiting import and cancels the scope.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.OpenableColumns
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LutCatalog.LutOption

class LutImporter(private val activity: Activity) : LutHostApi {
    /**
     * Main.immediate makes every callback run on the main thread, and SupervisorJob keeps one
     * failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Callback of the picker request now open; non-null means importLut will refuse a second
     * request.
     */
    private var pending: ((Result<PlatformImportedLut?>) -> Unit)? = null
    override fun listImportedLuts(callback: (Result<List<PlatformImportedLut?>>) -> Unit) {
        scope.launch {
            // runCatching turns any exception thrown by the repository into Result.failure for the
            // caller.
            callback.invoke(runCatching {
                withContext(Dispatchers.IO) {
                    LutRepository.options(activity).map { it.dto() }
                }
            })
        }
    }

    override fun deleteImportedLut(id: String, callback: (Result<Unit>) -> Unit) {
        scope.launch {
            callback.invoke(runCatching {
                withContext(Dispatchers.IO) {
                    LutRepository.delete(activity, id)
                }
            })
        }
    }

    /**
     * Runs synchronously on the calling thread with no dispatcher switch, and always reports
     * success.
     */
    override fun setDisabledLutIds(ids: List<String>, callback: (Result<Unit>) -> Unit) {
        LutCatalog.setDisabledLutIds(ids)
        callback.invoke(Result.success(Unit))
    }

    override fun lutInfo(id: String, callback: (Result<PlatformLutInfo?>) -> Unit) {
        scope.launch {
            callback.invoke(runCatching {
                withContext(Dispatchers.IO) {
                    // Built-in catalog entries are checked first; singleOrNull gives null for zero
                    // or several matching imports, and both cases end in the not-found error.
                    val option = LutCatalog.lut(id)
                        ?: LutRepository.options(activity).singleOrNull { it.id == id }
                        ?: error("LUT not found")
                    // An imported LUT is read from its stored cube file; any other option is read
                    // from the bundled asset at assetPath.
                    val source = option.importedFileName?.let { LutRepository.cubeFile(activity, option).readText() }
                        ?: activity.assets.open(option.assetPath).bufferedReader().use { it.readText() }
                    val parsed = ColorLut.Companion.parse(source)
                    PlatformLutInfo(
                        title = parsed.title,
                        structure = "${parsed.size} × ${parsed.size} × ${parsed.size}",
                        domain = parsed.domainMinimum.joinToString() + " → " + parsed.domainMaximum.joinToString(),
                        rows = parsed.size.toLong() * parsed.size * parsed.size,
                        fileName = option.importedFileName ?: option.assetPath.substringAfterLast('/')
                    )
                }
            })
        }
    }

    override fun importLut(callback: (Result<PlatformImportedLut?>) -> Unit) {
        if (pending != null) {
            callback.invoke(Result.failure(DialogInvocationException("lut.busy", "Picker already open", null)))
            return
        }
        // pending is set before the picker starts so onResult can find the callback.
        pending = callback
        try {
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // Any type is offered; the .cube extension is checked in onResult instead.
                type = "*/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.startActivityForResult(this, REQUEST)
            }
        } catch (e: Exception) {
            // Cleared so a later importLut is not refused as busy.
            pending = null
            callback.invoke(Result.failure(DialogInvocationException("lut.unavailable", "Picker unavailable", null)))
        }
    }

    /**
     * Does not check the request code, so the activity must forward only results for REQUEST;
     * without a pending request it does nothing.
     */
    fun onResult(resultCode: Int, data: Intent?) {
        val callback = pending ?: return
        // A cancelled picker or missing data ends the request with success(null) instead of an
        // error.
        val uri = data?.data.takeIf { Activity.RESULT_OK == resultCode }
        if (uri == null) {
            pending = null
            callback.invoke(Result.success(null))
            return
        }
        scope.launch {
            val result = try {
                Result.success(withContext(Dispatchers.IO) {
                    val resolver = activity.contentResolver
                    val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
                        ?: error("Missing filename")
                    // Extension check ignores case; a failing require is caught below and reported
                    // as lut.invalid.
                    require(name.endsWith(".cube", true))
                    val bytes = resolver.openInputStream(uri)?.use { input ->
                        val output = java.io.ByteArrayOutputStream()
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            // Size is checked before each write, so at most MAX_BYTES are
                            // buffered: exactly 16 MiB passes, one more byte fails.
                            require(output.size() + read <= MAX_BYTES)
                            output.write(buffer, 0, read)
                        }
                        output.toByteArray()
                    } ?: error("Unreadable")
                    // The strict decoder throws on invalid UTF-8 instead of inserting replacement
                    // characters, and a leading byte-order mark is stripped.
                    val text = Charsets.UTF_8.newDecoder()
                        .onMalformedInput(java.nio.charset.CodingErrorAction.REPORT)
                        .onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPORT)
                        .decode(java.nio.ByteBuffer.wrap(bytes)).toString()
                        .removePrefix("\uFEFF")
                    LutRepository.import_(activity, name, text).dto()
                })
            } catch (e: CancellationException) {
                // Rethrown so cancellation is not reported as an invalid file.
                throw e
            } catch (e: Exception) {
                // Every other failure, including a missing name or unreadable stream, becomes the
                // same lut.invalid error.
                Result.failure(DialogInvocationException("lut.invalid", "Invalid cube", null))
            }
            // Answer only if this request was not closed or replaced meanwhile
            if (pending === callback) {
                pending = null
                callback.invoke(result)
            }
        }
    }

    fun close() {
        // A waiting import is answered with lut.closed before the scope is cancelled.
        pending?.invoke(Result.failure(DialogInvocationException("lut.closed", "Picker closed", null)))
        pending = null
        scope.cancel()
    }

    private fun LutOption.dto() = PlatformImportedLut(id = id, name = displayName)

    companion object {
        const val MAX_BYTES = 16 * 1024 * 1024
        const val REQUEST = 19541
    }
}
