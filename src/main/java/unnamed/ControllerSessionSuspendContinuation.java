/*
 * On each resume, stores the incoming result, sets the sign bit of label, and calls
 * recoverLiveView again with this frame, which still holds the saved session.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable frame for recoverLiveView. It keeps the session across suspension.
 */
public final class ControllerSessionSuspendContinuation extends ContinuationImpl {
   public NikonPtpSession session;
   public Object result;
   /**
    * The resume point; its sign bit is set on every resume so that recoverLiveView can tell a
    * resume from a first call.
    */
   public int label;
   public final CameraController2 controller;

   public ControllerSessionSuspendContinuation(CameraController2 controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.controller.recoverLiveView(this);
   }
}
