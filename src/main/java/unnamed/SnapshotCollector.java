package unnamed;

import android.content.Context;

/**
 * A source of window layouts: respond hands a context's layout to a consumer through executor.
 */
public interface SnapshotCollector {
    void onRegister(ConfigurableDelegate consumer);

    void respond(Context context, DirectExecutor executor, ConfigurableDelegate consumer);
}
