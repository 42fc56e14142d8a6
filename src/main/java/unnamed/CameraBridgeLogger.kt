package unnamed

import android.util.Log

/** Logs a bridge request that is dropped as invalid, under its message key. */
object CameraBridgeLogger {
    @JvmStatic
    fun warn(key: String, message: String) {
        Log.w("ZConsoleCameraHost", "$key: $message")
    }
}
