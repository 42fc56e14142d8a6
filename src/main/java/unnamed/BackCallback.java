/*
 * Each of the four platform callbacks calls exactly one stored handler and adds no state or checks
 * of its own, so the handlers see the calls in the platform's order.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

/**
 * The platform's predictive-back callback, forwarding to four handlers: the two that take the
 * back event (start, progress), then back invoked and back cancelled.
 */
public final class BackCallback implements OnBackAnimationCallback {
    public final SuspendFunction onBackStarted;
    public final SuspendFunction onBackProgressed;
    public final PermissionProbe onBackInvoked;
    public final PermissionProbe onBackCancelled;

    public BackCallback(SuspendFunction onBackStarted, SuspendFunction onBackProgressed,
                        PermissionProbe onBackInvoked, PermissionProbe onBackCancelled) {
        this.onBackStarted = onBackStarted;
        this.onBackProgressed = onBackProgressed;
        this.onBackInvoked = onBackInvoked;
        this.onBackCancelled = onBackCancelled;
    }

    @Override
    public final void onBackStarted(BackEvent backEvent) {
        this.onBackStarted.invoke(backEvent);
    }

    @Override
    public final void onBackProgressed(BackEvent backEvent) {
        // The platform calls this again and again while the gesture moves, and each BackEvent goes
        // to the progress handler unchanged.
        this.onBackProgressed.invoke(backEvent);
    }

    @Override
    public final void onBackInvoked() {
        // Invoked and cancelled carry no event, so their handlers are called with no argument.
        this.onBackInvoked.invoke();
    }

    @Override
    public final void onBackCancelled() {
        this.onBackCancelled.invoke();
    }
}
