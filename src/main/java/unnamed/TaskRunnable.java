package unnamed;

/**
 * A posted task; kind picks its job. Kind 3 runs the next request of a QueuedExecutor, one at a
 * time, and posts itself again while requests are left. Kind 5 calls a payment's error callback.
 * Kind 7 is a LifecycleController's delayed pause and stop: the process pauses once no activity
 * is resumed (pendingCount), and stops once it has paused and no activity is started
 * (activeCount).
 */
@SuppressWarnings("unchecked")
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
         case 5: {
            Object callback = this.owner;
            if (callback instanceof kotlin.jvm.functions.Function0) {
               ((kotlin.jvm.functions.Function0<?>) callback).invoke();
            } else {
               ((kotlin.jvm.functions.Function1<Object, ?>) callback).invoke(kotlin.Unit.INSTANCE);
            }
            return;
         }
         case 7: {
            LifecycleController controller = (LifecycleController) this.owner;
            if (controller.pendingCount == 0) {
               controller.resumeOnBind = true;
               controller.dispatcher.state = LifecycleState.STARTED;
            }
            if (controller.activeCount == 0 && controller.resumeOnBind) {
               controller.dispatcher.state = LifecycleState.CREATED;
               controller.pauseOnUnbind = true;
            }
            return;
         }
         default:
            throw new IllegalStateException("Unknown task kind " + this.kind);
      }
   }
}
