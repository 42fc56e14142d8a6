/*
 * On each resume, stores the incoming result, sets the sign bit of label, and calls triggerAfDrive
 * again with this frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable frame for CameraController2.triggerAfDrive.
 */
public final class ControllerSuspendContinuation extends ContinuationImpl {
   /**
    * The value or failure delivered by the step that suspended, read once triggerAfDrive resumes.
    */
   public Object result;
   public int label;
   public final CameraController2 controller;

   public ControllerSuspendContinuation(CameraController2 controller, ContinuationImpl completion) {
      super(completion);
      this.controller = controller;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.controller.triggerAfDrive(this);
   }
}
