/*
 * Coroutine job whose getCompleted reads the current state. A finished job yields its unboxed
 * result, a failed one rethrows its original cause, and an unfinished one logs a warning and
 * yields null instead of throwing.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;

public class DeferredJob extends BaseCoroutine implements DeferredValue {
   @Override
   public final Object getCompleted() {
      try {
         Object state = this.getCurrentState();
         // Any state that is not Incomplete means the job has finished, whether normally or with a
         // failure.
         if(!(state instanceof kotlinx.coroutines.Incomplete)) {
            if(state instanceof CompletedExceptionally) {
               throw ((CompletedExceptionally)state).cause;
            }

            return JobSupportKt.unboxState(state);
         }

         Logger2.warn("This job has not completed yet");
         return null;
      } catch (Throwable thrown) {
         // Everything caught, including the cause thrown just above, passes through unchanged, so
         // checked types are not wrapped.
         throw rethrowUnchecked(thrown);
      }
   }

   public DeferredJob(CoroutineContext parentContext, boolean active) {
      super(parentContext, active);
   }

   // rethrows the failure cause without wrapping it
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased, so a checked throwable can be thrown without being declared. The
      // RuntimeException return type lets callers write throw.
      throw (T)thrown;
   }
}
