package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A coroutine that a thread waits on; unpark wakes that thread once the coroutine completes. */
public abstract class EventLoop extends BaseCoroutine {
   public EventLoop(CoroutineContext parentContext, boolean active) {
      super(parentContext, active);
   }

   public abstract void unpark(Object state);

   @Override
   protected void afterCompletion(Object state) {
      this.unpark(state);
   }
}
