package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps this installation's device id in SharedPreferences. One instance serves the process;
 * NetworkUtils.loadDeviceRecord creates it under instanceLock.
 */
public final class IdentityStore {
    public static volatile IdentityStore instance;
    public static final Object instanceLock = new Object();

    public final SharedPreferences prefs;
    public String cachedId;

    public IdentityStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("device_identity", 0);
    }

    /**
     * Creates the id on first use, so later loads find it.
     */
    public final void initialize() {
        if (load().isEmpty()) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString()).commit();
            load();
        }
    }

    /**
     * Reads the stored id into cachedId; "" when none is stored.
     */
    public final synchronized String load() {
        String id = prefs.getString("device_id", "");
        cachedId = id.isEmpty() ? null : id;
        return id;
    }
}
