/*
 * Event loop bound to one thread that blocks while it waits. Waking it unparks that thread with
 * LockSupport. The call is skipped when the caller is that thread, since it is already running.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;
import kotlin.coroutines.CoroutineContext;

public final class ParkingEventLoop extends EventLoop {
    public final Thread blockedThread;
    public final ParentHandle parentJob;

    public ParkingEventLoop(CoroutineContext coroutineContext, Thread thread, ParentHandle parentHandle) {
        super(coroutineContext, true);
        this.blockedThread = thread;
        this.parentJob = parentHandle;
    }

    @Override
    public final void unpark(Object obj) {
        Thread currentThread = Thread.currentThread();
        Thread thread = this.blockedThread;
        // When unpark runs on blockedThread itself, that thread is not parked, so there is nothing
        // to wake.
        if (!ObjectUtils.equal(currentThread, thread)) {
            LockSupport.unpark(thread);
        }
    }
}
