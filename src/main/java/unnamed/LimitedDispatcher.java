/*
 * Limits how many tasks a wrapped coroutine Dispatcher runs at once for this view. Each dispatched
 * Runnable joins a lock-free queue. A worker slot is claimed only while fewer than parallelism are
 * held, and the next queued task is handed to the wrapped dispatcher inside a DispatchedTask.
 * runningWorkers counts the held slots; it is read through Unsafe and changed through a field
 * updater. Delay calls go to the wrapped dispatcher if it implements Delay, otherwise to the
 * default delay.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DefaultExecutorKt;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.coroutines.internal.LockFreeTaskQueue;

public final class LimitedDispatcher extends Dispatcher implements Delay {
    /**
     * Atomic increments and decrements of runningWorkers$volatile go through this; the name string
     * must match that field.
     */
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater =
        AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");
    /**
     * Offset of the same field, used for the unlocked volatile reads through
     * Unsafe2.UNSAFE.getIntVolatile.
     */
    public static final long runningWorkersOffset;

    public final Delay delay;
    public final Dispatcher dispatcher;
    public final int parallelism;
    public final LockFreeTaskQueue queue;
    // Accessed through runningWorkersUpdater and runningWorkersOffset
    private volatile int runningWorkers$volatile;
    /**
     * Held while claiming a slot in tryAcquireWorker and while releasing one in nextTask, so the
     * count check and change happen as one step.
     */
    public final Object workerAllocationLock;

    static {
        // Any failure to look up the field passes on unchecked through rethrow and aborts class
        // initialisation.
        try {
            runningWorkersOffset = Unsafe2.UNSAFE.objectFieldOffset(
                LimitedDispatcher.class.getDeclaredField("runningWorkers$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public LimitedDispatcher(Dispatcher dispatcher, int parallelism) {
        Delay delay = dispatcher instanceof Delay ? (Delay) dispatcher : null;
        
        this.delay = delay == null ? DefaultExecutorKt.getDefaultDelay() : delay;
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        this.queue = new LockFreeTaskQueue(false);
        this.workerAllocationLock = new Object();
    }

    @Override
    public final DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
        return this.delay.invokeOnTimeout(timeMillis, block, context);
    }

    @Override
    public final Object delay(long timeMillis, Continuation continuation) {
        return this.delay.delay(timeMillis, continuation);
    }

    @Override
    public final void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation) {
        this.delay.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    /**
     * The block is queued before any slot is sought, so a running worker can still pick it up when
     * all slots are held. The unlocked read is a quick pre-check that tryAcquireWorker repeats
     * under the lock.
     */
    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        this.queue.addLast(block);
        if (Unsafe2.UNSAFE.getIntVolatile(this, runningWorkersOffset) < this.parallelism && 
            tryAcquireWorker()) {
            // Null means the queue was already empty, and nextTask has then given the claimed slot
            // back.
            Runnable task = nextTask();
            if (task != null) {
                try {
                    DispatchedTask dispatched = 
                        new DispatchedTask(this, task, 2, false);
                    DispatchedContinuationKt.safeDispatch(this.dispatcher, this, dispatched);
                } catch (Throwable e) {
                    runningWorkersUpdater.decrementAndGet(this);
                    throw e;
                }
            }
        }
    }

    /**
     * Follows dispatch step for step but passes the task through the wrapped dispatcher's
     * dispatchYield.
     */
    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        this.queue.addLast(block);
        if (Unsafe2.UNSAFE.getIntVolatile(this, runningWorkersOffset) < this.parallelism && 
            tryAcquireWorker()) {
            Runnable task = nextTask();
            if (task != null) {
                try {
                    DispatchedTask dispatched = 
                        new DispatchedTask(this, task, 2, false);
                    this.dispatcher.dispatchYield(this, dispatched);
                } catch (Throwable e) {
                    runningWorkersUpdater.decrementAndGet(this);
                    throw e;
                }
            }
        }
    }

    /**
     * Returns the next queued task, or releases the caller's slot and returns null once the queue
     * is empty. The slot is dropped before the size is rechecked under the lock. If a task arrived
     * in between, the slot is taken back and the loop polls again. Example: with parallelism 1 the
     * count goes from 1 to 0, then back to 1 if a task was queued meanwhile.
     */
    public final Runnable nextTask() {
        while (true) {
            Runnable task = (Runnable) this.queue.removeFirstOrNull();
            if (task != null) {
                return task;
            }

            synchronized (this.workerAllocationLock) {
                runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.getSize() == 0) {
                    return null;
                }

                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    @Override
    public final String toString() {
        return 
            this.dispatcher + ".limitedParallelism(" + this.parallelism + ")";
    }

    /**
     * The check and the increment share the lock with nextTask's release, so the count never
     * exceeds parallelism.
     */
    public final boolean tryAcquireWorker() {
        synchronized (this.workerAllocationLock) {
            if (Unsafe2.UNSAFE.getIntVolatile(this, runningWorkersOffset) < this.parallelism) {
                runningWorkersUpdater.incrementAndGet(this);
                return true;
            }
        }
        return false;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
