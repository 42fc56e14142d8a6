/*
 * Resume object for CameraController2.openPtpSession that carries a session and a PtpDeviceInfo in
 * L$0 and L$1. invokeSuspend passes a null first argument along with itself to re-enter that
 * method.
 */
package unnamed;

/**
 * Suspension state for openPtpSession; fields carry values across suspension.
 */
public final class ItemContinuation extends lo {
   public NikonPtpSession L$0;
   public PtpDeviceInfo L$1;
   public int label;
   public Object result;
   public final CameraController2 owner;

   public ItemContinuation(CameraController2 owner, lo completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.openPtpSession(null, this);
   }
}
