/*
 * On each resume, stores the incoming result, sets the sign bit of label, and calls sendCommand
 * again with this frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HubSuspendContinuation extends ContinuationImpl {
   public final NikonPtpSession session;
   public Object result;
   public int label;

   public HubSuspendContinuation(NikonPtpSession session, ContinuationImpl completion) {
      super(completion);
      this.session = session;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // A zero code and null arguments are passed along with this frame as the continuation.
      return this.session.sendCommand((short) 0, null, null, this);
   }
}
