/*
 * Performs one of several small actions on a stored target, choosing the action by actionId and
 * casting target to the type that action expects. The actions include a back press that swallows
 * two known exceptions, finishing activities, re-enabling a view, running a wrapped task or log
 * cleanup with errors reported instead of thrown, processing or disconnecting a TaskQueue, and
 * delivering a result event. If the target's runtime type does not match the id, run throws
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayResultActivity;

public final class ActionRunnable implements Runnable {
    public final int actionId;
    public final Object target;

    public ActionRunnable(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    /**
     * The host argument is not stored; only target is kept, and actionId is fixed at 11.
     */
    public ActionRunnable(CancelableDialogHost host, FragmentCallback target) {
        this.actionId = 11;
        this.target = target;
    }

    @Override
    public final void run() {
        int id = this.actionId;
        Object obj = this.target;
        switch (id) {
            case 0:
                try {
                    FullyDrawnReporter.performBackPressed((FullyDrawnReporter) obj);
                    return;
                } catch (IllegalStateException e) {
                    // The exception is swallowed only when its message exactly matches the
                    // after-onSaveInstanceState text; any other message is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException e2) {
                    // Likewise, only the NullPointerException about a null FragmentHostCallback
                    // handler is swallowed; any other is rethrown.
                    if (!TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                    return;
                }
            case 1:
                ((ActionHolder) obj).perform();
                return;
            case 2:
                ((PayResultActivity) obj).finish();
                return;
            case 3:
                Runnable runnable = (Runnable) obj;
                try {
                    runnable.run();
                    return;
                } catch (Exception e3) {
                    // Failures from the wrapped runnable are logged under the Executor tag, so
                    // they do not escape run.
                    BillingErrorLog.logError("Executor", "Background execution failure.", e3);
                    return;
                }
            case 4:
                HostChannelHandler handler = (HostChannelHandler) obj;
                try {
                    handler.RemoveObsoluteLogs();
                    return;
                } catch (Exception e4) {
                    // Cleanup errors are passed to Lists.reportError instead of propagating to the
                    // caller.
                    Lists.reportError(e4);
                    return;
                }
            case 5:
                ((PayController) obj).activity.finish();
                return;
            case 6:
                ((View) obj).setEnabled(true);
                return;
            case 7:
                ((Activity) obj).finish();
                return;
            case 8:
                ((TaskQueue) obj).processQueue();
                return;
            case 9:
                // The queue is reached through the BarController's owner field. Its client is
                // disconnected with a message that joins the client's class name to the signed-out
                // reason.
                TaskQueue queue = (TaskQueue) ((BarController) obj).owner;
                ConnectionListener connectionListener = queue.client;
                connectionListener.disconnect(connectionListener.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 10:
                ((ClientHost) obj).listener.onResult(new Event(4, null, null));
                return;
            default:
                // Any id outside 0 to 10 ends here, and throw null raises NullPointerException.
                throw null;
        }
    }
}
