package unnamed

import android.content.Context
import kotlinx.coroutines.flow.first

/**
 * Holds the application context through which the settings coroutines reach the app's
 * preferences store (checkConnection's per-device timeouts, SettingsWriter's values).
 */
open class ContextHolder(@JvmField val context: Context) {
    /**
     * The stored settings by name: those named in [keys], or all of them when [keys] is null (the
     * reading side of DeviceListSuspendLambda's removal of the same keys).
     */
    suspend fun syncDevices(keys: List<*>?): Map<String, Any?> {
        val allowed = keys?.toSet()
        val entries = LinkedHashMap<String, Any?>()
        for ((key, value) in ContextUtils.settingsStore(context).data.first().asMap()) {
            if (allowed == null || key.value in allowed) entries[key.value] = value
        }
        return entries
    }
}
