package unnamed;

import androidx.datastore.core.DataMigrationInitializer;
import androidx.datastore.core.InitializerApi;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Runs a data store's migrations before its first read: DataStore's own migration initializer,
 * which migrates the data through each migration that asks for it and then cleans them up.
 */
public final class ListHandlers {
    public static final ListHandlers DEFAULT = new ListHandlers();

    private ListHandlers() {
    }

    /** api is the store's InitializerApi, through which each migration updates the data. */
    public Object handle(List migrations, Object api, Continuation completion) {
        return DataMigrationInitializer.Companion.getInitializer(migrations).invoke((InitializerApi) api, completion);
    }
}
