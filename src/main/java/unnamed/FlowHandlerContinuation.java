/*
 * Keeps the step and resumed value for a suspended getObjectHandlesInRange call on a
 * NikonPtpSession, and on resume re-enters that method with this object and zero placeholder
 * arguments.
 */
package unnamed;

public final class FlowHandlerContinuation extends lo {
   public int label;
   public Object result;
   public final NikonPtpSession handler;

   public FlowHandlerContinuation(NikonPtpSession handler, lo completion) {
      super(completion);
      this.handler = handler;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.handler.getObjectHandlesInRange(0, 0, 0, this);
   }
}
