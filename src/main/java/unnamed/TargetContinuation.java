/*
 * Resume object for refreshDeviceInfo that saves the controller in L$0. invokeSuspend stores the
 * resumed value, sets the sign bit of label and calls refreshDeviceInfo again with itself.
 */
package unnamed;

public final class TargetContinuation extends lo {
   public CameraController2 L$0;
   public int label;
   public Object result;
   public final CameraController2 owner;

   public TargetContinuation(CameraController2 owner, lo completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.refreshDeviceInfo(this);
   }
}
