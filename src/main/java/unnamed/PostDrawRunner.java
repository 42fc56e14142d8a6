/*
 * Runs a queued command from the draw callback of the activity's decor view, forcing a redraw to
 * get there. It detaches itself once the activity's drawn tracker reports the activity fully
 * drawn, or once ten seconds pass without a command. execute queues the command, onDraw runs it,
 * and run removes the draw listener; registered tracks whether the listener is attached.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.concurrent.Executor;

public final class PostDrawRunner implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    public final HostActivity activity;
    /**
     * Only one command is held; a second execute before the next draw replaces the first.
     */
    public Runnable pending;
    public final long deadline;
    public boolean registered;

    public PostDrawRunner(HostActivity activity) {
        this.activity = activity;
        // Stop listening for draws 10 seconds after creation
        this.deadline = SystemClock.uptimeMillis() + 10000;
        this.registered = false;
    }

    public final void registerListener(View view) {
        if (!this.registered) {
            this.registered = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable command) {
        this.pending = command;
        HostActivity host = this.activity;
        Window window = host.getWindow();
        View decorView = window.getDecorView();
        // Without an attached listener no draw reaches onDraw, so an IndexedRunnable is posted for
        // the next animation frame instead.
        if (!this.registered) {
            decorView.postOnAnimation(new IndexedRunnable(2, this));
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            decorView.invalidate();
        } else {
            decorView.postInvalidate();
        }
    }

    @Override
    public final void onDraw() {
        Runnable pending = this.pending;
        if (pending != null) {
            pending.run();
            this.pending = null;
            DrawnStateTracker tracker = this.activity.drawnTracker;
            boolean isDrawnFully;
            synchronized (tracker.lock) {
                isDrawnFully = tracker.fullyDrawn;
            }
            if (isDrawnFully) {
                // Removal is posted rather than done inline because a draw listener cannot be
                // removed while the observer is dispatching onDraw.
                this.registered = false;
                View decorView = this.activity.getWindow().getDecorView();
                decorView.post(this);
            }
        } else {
            long uptime = SystemClock.uptimeMillis();
            if (uptime > this.deadline) {
                this.registered = false;
                HostActivity host = this.activity;
                Window window = host.getWindow();
                View decorView = window.getDecorView();
                decorView.post(this);
            }
        }
    }

    @Override
    public final void run() {
        View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.removeOnDrawListener(this);
    }
}
