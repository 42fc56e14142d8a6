package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

/**
 * A worker of a LimitedDispatcher: runs its task, then the blocks queued behind it, until the queue
 * is empty (the worker's slot is then released). After every 16 blocks it hands itself back to the
 * wrapped dispatcher when that one wants to dispatch, so other work gets its turn.
 */
public final class DispatchedTask implements Runnable {
    public final LimitedDispatcher owner;
    public Runnable currentTask;

    public DispatchedTask(LimitedDispatcher owner, Runnable task, int mode, boolean fair) {
        this.owner = owner;
        this.currentTask = task;
    }

    @Override
    public final void run() {
        int fairnessCounter = 0;
        while (true) {
            try {
                this.currentTask.run();
            } catch (Throwable e) {
                CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
            }
            Runnable next = this.owner.nextTask();
            if (next == null) {
                return;
            }
            this.currentTask = next;
            fairnessCounter++;
            if (fairnessCounter >= 16 && DispatchedContinuationKt.safeIsDispatchNeeded(this.owner.dispatcher, this.owner)) {
                DispatchedContinuationKt.safeDispatch(this.owner.dispatcher, this.owner, this);
                return;
            }
        }
    }
}
