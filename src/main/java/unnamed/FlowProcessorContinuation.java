/*
 * Resume object for DeviceServiceHelper.getDevicePropDescs: L$0, L$1 and I$0 keep a session, a
 * list and an int between steps, and invokeSuspend re-enters the method with null and zero
 * placeholders plus itself.
 */
package unnamed;

import java.util.List;

/**
 * Suspension state for getDevicePropDescs; its fields carry values across a suspension point.
 */
public final class FlowProcessorContinuation extends lo {
   public NikonPtpSession L$0;
   public List L$1;
   public int I$0;
   public Object result;
   public int label;
   public final DeviceServiceHelper processor;

   public FlowProcessorContinuation(DeviceServiceHelper processor, lo completion) {
      super(completion);
      this.processor = processor;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label and leaves the lower bits, which hold the step, untouched.
      this.label |= Integer.MIN_VALUE;
      return this.processor.getDevicePropDescs(null, null, 0, this);
   }
}
