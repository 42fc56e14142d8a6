/*
 * Lazily creates one process-wide instance that wraps DrawableLoader.get() and installs a
 * GroupState as the loader's hooks; getDrawable then delegates to that loader.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableResourceManager {
    public static DrawableResourceManager instance = null;
    public DrawableLoader resourceManager;
    public static final PorterDuff.Mode tintMode;

    static {
        tintMode = PorterDuff.Mode.SRC_IN;
    }

    /**
     * Must run before instance is used, or instance stays null. Class-level synchronization means
     * concurrent first calls create only one instance, and later calls do nothing.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new DrawableResourceManager();
            instance.resourceManager = DrawableLoader.get();
            DrawableLoader manager = instance.resourceManager;
            GroupState callback = new GroupState(1);
            // hooks is assigned while holding the loader's own monitor.
            synchronized (manager) {
                manager.hooks = callback;
            }
        }

    }

    public final synchronized Drawable getDrawable(Context context, int resourceId) {
        return this.resourceManager.getDrawable(context, resourceId);
    }


}
