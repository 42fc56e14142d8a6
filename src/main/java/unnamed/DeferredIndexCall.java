package unnamed;

/**
 * Wraps one call to queue.runTask with a fixed index as a Runnable, so that the call can be posted
 * now and run later on any executor.
 */
public final class DeferredIndexCall implements Runnable {
    public final TaskQueue queue;
    public final int index;

    public DeferredIndexCall(TaskQueue queue, int index) {
        this.queue = queue;
        this.index = index;
    }

    @Override
    public final void run() {
        queue.runTask(index);
    }
}
