/*
 * Lazily creates one preferences DataStore per process and hands it out through a Context
 * extension.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

/**
 * Holds the single instance, and the getter synchronizes on this object so that concurrent first
 * calls build only one DataStore.
 */
private object SettingsDataStore {
    var instance: DataStore<Preferences>? = null
}

/**
 * The app's preferences DataStore: one per process, kept in files/datastore/settings.preferences_pb.
 */
val Context.dataStore: DataStore<Preferences>
    get() = synchronized(SettingsDataStore) {
        SettingsDataStore.instance ?: PreferenceDataStoreFactory.create {
            // Using applicationContext keeps the file under the app's files directory, whatever
            // context the caller passes.
            File(applicationContext.filesDir, "datastore/settings.preferences_pb")
        }.also { SettingsDataStore.instance = it }
    }
