/*
 * Persists a per-device long value in the context's preferences DataStore, keyed by the device id
 * string.
 */
package unnamed

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

internal suspend fun ContextHolder.checkConnection(
    deviceId: String,
    timeout: Long
) {
    val key = longPreferencesKey(deviceId)
    context.dataStore.edit { preferences ->
        preferences[key] = timeout
    }
}
