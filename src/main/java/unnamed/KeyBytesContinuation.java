/*
 * Resume object for NikonPtpSession.updateClockAndGps that holds two byte arrays and a
 * CameraResponse across suspension. invokeSuspend records the resumed value, sets the sign bit of
 * label and re-enters the method with null arguments and itself.
 */
package unnamed;

public final class KeyBytesContinuation extends lo {
   public byte[] L$0;
   public byte[] L$1;
   public CameraResponse L$2;
   public int label;
   public Object result;
   public final NikonPtpSession handler;

   public KeyBytesContinuation(NikonPtpSession handler, lo completion) {
      super(completion);
      this.handler = handler;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.handler.updateClockAndGps(null, null, this);
   }
}
