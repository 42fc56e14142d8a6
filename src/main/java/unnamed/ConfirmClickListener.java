package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * The button of the pay page's certificate warning: the page does not go on to the site (its
 * SSL error handler cancels) and the page closes.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MultiTaskRunnable task;

    public ConfirmClickListener(MultiTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SslErrorHandler) this.task.arg2).cancel();
        ((Activity) this.task.arg1).finish();
    }
}
