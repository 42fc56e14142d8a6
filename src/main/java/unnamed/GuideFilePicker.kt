/*
 * Implements GuideHostApi on top of an Activity. It opens the system document picker for a guide
 * CSV, reads the chosen file on the IO dispatcher, and switches keep-screen-on for capture
 * schedules. Only one picker request is open at a time, and its callback waits in pending until
 * onResult or close answers it. The host must pass the activity result for REQUEST to onResult and
 * call close when finished.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.WindowManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideFilePicker(
    internal val activity: Activity
) : GuideHostApi {
    /**
     * Main.immediate makes the pending check and the callback in onResult run on the main thread.
     * SupervisorJob keeps one failed launch from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var pending: ((Result<GuideFileData?>) -> Unit)? = null

    override fun selectExposureGuideCsv(callback: (Result<GuideFileData?>) -> Unit) {
        // A second request gets picker_busy and leaves the first callback pending.
        if (pending != null) {
            deliverResult(
                Result.failure(ApiError("guide.picker_busy", "A picker is already open", null)),
                callback
            )
            return
        }
        // pending is set before the activity starts, so a synchronous failure must clear it again,
        // as the catch does.
        pending = callback
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf(
                        "text/csv",
                        "text/comma-separated-values",
                        "text/plain",
                        "application/csv",
                        "application/octet-stream"
                    )
                )
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivityForResult(intent, REQUEST)
        } catch (_: Exception) {
            pending = null
            deliverResult(
                Result.failure(ApiError("guide.picker_unavailable", "Cannot open document picker", null)),
                callback
            )
        }
    }

    override fun setCaptureScheduleAwake(enabled: Boolean, callback: (Result<Unit>) -> Unit) {
        if (enabled) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        callback(Result.success(Unit))
    }

    fun onResult(resultCode: Int, data: Intent?) {
        // A result that arrives with no pending request is ignored. Cancellation or missing data
        // answers success(null), not an error.
        val callback = pending ?: return
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            pending = null
            callback(Result.success(null))
            return
        }
        scope.launch {
            val result: Result<GuideFileData?> = try {
                Result.success(withContext(Dispatchers.IO) { CsvFileReader(this@GuideFilePicker, uri).read() })
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                Result.failure(ApiError("guide.invalid_file", "Use a UTF-8 CSV file no larger than 4 MB", null))
            }
            // Only the picker request that is still pending gets the result.
            if (pending === callback) {
                pending = null
                callback(result)
            }
        }
    }

    fun close() {
        scope.cancel()
        // The open request is answered with success(null) so its caller is not left waiting. The
        // read cancelled above will not answer it again.
        pending?.invoke(Result.success(null))
        pending = null
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    companion object {
        const val REQUEST = 24_021
    }
}
