/*
 * Accepts requests into a concurrent queue and, for each enqueue, submits a new TaskRunnable with
 * index 3 that holds this instance to the executor service. Several tasks may therefore be
 * submitted while the queue still holds earlier requests.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class QueuedExecutor implements RequestQueue {
    public final ConcurrentLinkedQueue requestQueue;
    public final AtomicBoolean running;
    public final ExecutorService executorService;

    public QueuedExecutor(ExecutorService executorService) {
        this.executorService = executorService;
        ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
        this.requestQueue = queue;
        this.running = new AtomicBoolean(false);
    }

    @Override
    public final void enqueue(Request request) {
        // The request is added before the task is submitted, so the queue already holds it when
        // the task runs.
        this.requestQueue.add(request);
        TaskRunnable task = new TaskRunnable(3, this);
        this.executorService.execute(task);
    }
}
