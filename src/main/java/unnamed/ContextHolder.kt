package unnamed

import android.content.Context

/**
 * Holds the application context through which the settings coroutines reach the app's
 * preferences store (checkConnection's per-device timeouts, SettingsWriter's values).
 */
open class ContextHolder(@JvmField val context: Context)
