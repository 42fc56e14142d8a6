package unnamed;

import android.app.Activity;

/**
 * An activity's default back handling, run when no back callback takes the press.
 */
public class FullyDrawnReporter {
    public final Activity activity;

    public FullyDrawnReporter(Activity activity) {
        this.activity = activity;
    }

    public static void performBackPressed(FullyDrawnReporter reporter) {
        reporter.activity.onBackPressed();
    }
}
