package unnamed;

/**
 * A posted task; kind picks its job. Kind 3 runs the next request of a QueuedExecutor, one at a
 * time, and posts itself again while requests are left.
 */
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object owner;

   public TaskRunnable(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 3: {
            QueuedExecutor executor = (QueuedExecutor) this.owner;
            if (!executor.running.compareAndSet(false, true)) {
               return;
            }
            try {
               Request request = (Request) executor.requestQueue.poll();
               if (request != null) {
                  request.run();
               }
            } finally {
               executor.running.set(false);
               if (!executor.requestQueue.isEmpty()) {
                  executor.executorService.execute(new TaskRunnable(3, executor));
               }
            }
            return;
         }
         default:
            throw new IllegalStateException("Unknown task kind " + this.kind);
      }
   }
}
