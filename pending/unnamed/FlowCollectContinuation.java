/*
 * Holds the state of a suspended GuardedFlow.collect call; each resume stores the incoming result,
 * sets the sign bit of label and calls collect again, passing this frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final GuardedFlow flow;

   public FlowCollectContinuation(GuardedFlow flow, Continuation2 completion) {
      super(completion);
      this.flow = flow;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The set sign bit is how collect can tell a resumed frame from a first call.
      this.label |= Integer.MIN_VALUE;
      return this.flow.collect(null, this);
   }
}
