package unnamed

import android.util.Log

/** Logs an informational event under its code; and the failure of a `when` that matched nothing. */
object Logger {
    private const val TAG = "ZConsole"

    @JvmStatic
    fun i(code: String, message: String) {
        Log.i(TAG, "$code: $message")
    }

    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
}
