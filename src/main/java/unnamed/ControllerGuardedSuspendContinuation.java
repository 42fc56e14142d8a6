/*
 * On each resume, stores the incoming result, sets the sign bit of label, and calls
 * terminateBurstCapture again with this frame. That call can then read back the saved session,
 * flag and throwable.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable frame for terminateBurstCapture. It keeps the session, flag and throwable across suspension.
 */
public final class ControllerGuardedSuspendContinuation extends ContinuationImpl {
   public NikonPtpSession session;
   public Object result;
   public boolean flag;
   /**
    * A failure kept across a suspension, so it can be dealt with after the pending step finishes.
    */
   public Throwable throwable;
   /**
    * The resume point; its sign bit is set on every resume.
    */
   public int label;
   public final CameraController2 controller;

   public ControllerGuardedSuspendContinuation(CameraController2 controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.controller.terminateBurstCapture(this);
   }
}
