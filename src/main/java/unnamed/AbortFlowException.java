/*
 * Cancellation signal that carries its owning flow collector in value, thrown to stop collecting
 * once no more elements are needed.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
   /**
    * Transient, so the owner is left out if the exception is serialized.
    */
   public final transient Object value;

   public AbortFlowException(FlowCollector2 owner) {
      super("Flow was aborted, no more elements needed");
      this.value = owner;
   }

   @Override
   public final Throwable fillInStackTrace() {
      // An empty stack trace keeps each throw cheap.
      this.setStackTrace(new StackTraceElement[0]);
      return this;
   }
}
