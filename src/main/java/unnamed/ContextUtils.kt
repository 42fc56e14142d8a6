/*
 * Adapts the app's preferences DataStore to the Preferences and NamedKey types the settings
 * coroutines use, converting each emitted value and each update in both directions. Reads turn
 * each stored key into a NamedKey by name. Writes rebuild the whole stored set from the edited
 * Preferences, choosing a typed key from each value.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.byteArrayPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.datastore.preferences.core.Preferences as StoredPreferences

/**
 * The app's settings store (Context.dataStore, the one preferences file of the process) seen with
 * the Preferences and NamedKey that the settings coroutines edit. A key's stored type follows its
 * value's type; a null value leaves the key out.
 */
object ContextUtils {
    @JvmStatic
    fun settingsStore(context: Context): DataStore<Preferences> = SettingsView(context.dataStore)

    /**
     * Every read and update goes through the same pair of conversions, toSettings and toStored, so
     * code holding this store never sees the typed keys underneath.
     */
    private class SettingsView(private val store: DataStore<StoredPreferences>) : DataStore<Preferences> {
        override val data: Flow<Preferences> = store.data.map { it.toSettings() }

        // The transform sees the current values as Preferences, and its result replaces the stored
        // set entirely because toStored starts from an empty set, so any key the transform leaves
        // out is removed. The value returned is the stored result converted back, not the
        // transform's own object.
        override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences =
            store.updateData { transform(it.toSettings()).toStored() }.toSettings()
    }

    /**
     * Keys keep the store's iteration order; only each key's name is kept, and the value's type
     * stands in for the key's type when it is written back.
     */
    private fun StoredPreferences.toSettings() =
        Preferences(asMap().entries.associateTo(LinkedHashMap()) { NamedKey(it.key.name) to it.value }, true)

    private fun Preferences.toStored(): StoredPreferences = mutablePreferencesOf().also { stored ->
        asMap().forEach { (key, value) -> stored.put(key.value, value) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun MutablePreferences.put(name: String, value: Any?) {
        // Chooses the key type from the value's runtime class: 5 becomes an int key, 5L a long key
        // and 5.0 a double key, so a name can change stored type between writes. A Set is stored
        // as a string set without checking its elements. Any other class throws, which aborts the
        // whole updateData and leaves the stored values as they were.
        when (value) {
            // A null value writes nothing, so setting a key to null removes it from the store.
            null -> Unit
            is Boolean -> this[booleanPreferencesKey(name)] = value
            is Int -> this[intPreferencesKey(name)] = value
            is Long -> this[longPreferencesKey(name)] = value
            is Float -> this[floatPreferencesKey(name)] = value
            is Double -> this[doublePreferencesKey(name)] = value
            is String -> this[stringPreferencesKey(name)] = value
            is ByteArray -> this[byteArrayPreferencesKey(name)] = value
            is Set<*> -> this[stringSetPreferencesKey(name)] = value as Set<String>
            else -> throw IllegalArgumentException("A settings value cannot be a ${value.javaClass.name}")
        }
    }
}
