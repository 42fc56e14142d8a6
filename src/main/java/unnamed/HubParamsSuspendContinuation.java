/*
 * On each resume, stores the incoming result, sets the sign bit of label, and calls
 * setObjectPropValue again. It passes zeros for the ordinary arguments and this frame as the
 * continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable frame for NikonPtpSession.setObjectPropValue.
 */
public final class HubParamsSuspendContinuation extends ContinuationImpl {
   public final NikonPtpSession session;
   public Object result;
   /**
    * The resume point; its sign bit is set on every resume.
    */
   public int label;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.session.setObjectPropValue(0, (short)0, (short)0, this);
   }

   public HubParamsSuspendContinuation(NikonPtpSession session, ContinuationImpl completion) {
      super(completion);
      this.session = session;
   }
}
