package unnamed;

import android.content.Context;

/**
 * Where the local pay page's resources are downloaded and unpacked, and whether an update of them
 * is under way.
 */
public final class LocalWebPayManager {
    public final Context context;
    public final String downloadPath;
    public final String resourcePath;
    public volatile boolean updating;

    public LocalWebPayManager(Context context, String downloadPath, String resourcePath) {
        this.context = context;
        this.downloadPath = downloadPath;
        this.resourcePath = resourcePath;
    }
}
