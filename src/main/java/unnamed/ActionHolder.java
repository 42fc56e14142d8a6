package unnamed;

import android.util.Log;

/**
 * A fragment manager's back handling: a back press pops its back stack through popAction, and
 * its pending actions run through perform.
 */
public class ActionHolder {
    public final Runnable popAction;
    public final Runnable pendingActions;

    public ActionHolder(Runnable popAction, Runnable pendingActions) {
        this.popAction = popAction;
        this.pendingActions = pendingActions;
    }

    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    public void handleOnBackPressed() {
        this.popAction.run();
    }

    public void perform() {
        this.pendingActions.run();
    }
}
