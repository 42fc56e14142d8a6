/*
 * A single shared instance that owns a LifecycleStateHolder built around itself and a TaskRunnable
 * created with 7 and itself. It exposes the holder as its StateEvent dispatcher. resumeOnBind and
 * pauseOnUnbind start true, and both counters start at zero.
 */
package unnamed;

import android.os.Handler;

public final class LifecycleController implements StateEvent {
    public static final LifecycleController INSTANCE;
    public boolean resumeOnBind = true;
    public boolean pauseOnUnbind = true;
    public final LifecycleStateHolder dispatcher;
    public int activeCount;
    /**
     * Stays null until something outside this class assigns it.
     */
    public Handler handler;
    public int pendingCount;
    public final TaskRunnable retryPolicy;

    public LifecycleController() {
        this.dispatcher = new LifecycleStateHolder(this);
        this.retryPolicy = new TaskRunnable(7, this);
    }

    static {
        INSTANCE = new LifecycleController();
    }

    @Override
    public final LifecycleStateHolder getDispatcher() {
        return this.dispatcher;
    }
}
