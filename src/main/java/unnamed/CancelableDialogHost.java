/*
 * Abstract base for an object that shows and dismisses a dialog for an activity and is told when
 * the dialog is cancelled.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class CancelableDialogHost implements DialogInterface.OnCancelListener {
    /**
     * Volatile, so a write on one thread is seen by reads on others.
     */
    public volatile boolean dismissed = false;

    /** True between the host's start and stop. */
    public boolean started;

    public abstract Activity getActivity();

    public abstract void restoreState(Bundle savedInstanceState);

    public abstract void showDialog();

    public abstract void dismissDialog();

    public void onStop() {
        this.started = false;
    }
}
