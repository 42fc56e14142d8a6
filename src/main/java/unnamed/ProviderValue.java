package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the transport's event store.
 */
public abstract class ProviderValue extends SQLiteOpenHelper {
    public ProviderValue(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
