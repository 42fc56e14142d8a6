package unnamed;

import android.view.View;

/**
 * View settings that exist from API 33.
 */
public final class ViewApiHelper {
    private ViewApiHelper() {
    }

    /** Leaves stylus handwriting to the framework's own handling rather than the system's. */
    public static void configureForApi33(View view) {
        view.setAutoHandwritingEnabled(false);
    }
}
