package unnamed;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * The local copy of the pay page's resources: a bundle is downloaded and unpacked in downloadPath,
 * then moved to resourcePath, from where urlFileMap serves each page URL's file; updating is set
 * while an update is under way.
 */
public final class LocalPayResourceManager {
    public final Context context;
    public final String downloadPath;
    public final String resourcePath;
    public final HashMap<String, String> urlFileMap = new HashMap<>();
    public volatile boolean updating;

    public LocalPayResourceManager(Context context, String downloadPath, String resourcePath) {
        this.context = context;
        this.downloadPath = downloadPath;
        this.resourcePath = resourcePath;
    }

    /** True when resources are in place and no update is moving them. */
    public boolean isReady() {
        return !this.updating && !this.urlFileMap.isEmpty() && new File(this.resourcePath).isDirectory();
    }
}
