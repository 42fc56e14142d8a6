package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/** A coroutine that is its own job, child of the job in its parent context: kotlinx's AbstractCoroutine. */
public abstract class BaseCoroutine extends AbstractCoroutine {
   public BaseCoroutine(CoroutineContext parentContext, boolean active) {
      super(parentContext, true, active);
   }

   /** The job's state: incomplete, or the completed value or failure. */
   public final Object getCurrentState() {
      return this.getState$kotlinx_coroutines_core();
   }
}
