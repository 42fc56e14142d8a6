/*
 * A coroutine dispatcher that posts each block to a Handler, so the block runs on that handler's
 * looper thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Runs coroutines on a handler's thread. With invokeImmediately, a coroutine already on that
 * thread continues without being posted.
 */
public final class AsyncHandler extends CoroutineDispatcher {
    public final Handler handler;
    public final boolean invokeImmediately;

    public AsyncHandler(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    @Override
    public final boolean isDispatchNeeded(CoroutineContext context) {
        // Posting is skipped only when invokeImmediately is set and the caller is already on the
        // handler's looper; in every other case the block is posted.
        return !this.invokeImmediately || Looper.myLooper() != this.handler.getLooper();
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        // post returns false when the handler's looper is quitting, and the block would then never
        // run; throwing reports this instead of dropping the block.
        if (!this.handler.post(block)) {
            throw new IllegalStateException("The task was rejected, the handler underlying the dispatcher '" + this + "' was closed");
        }
    }
}
