/*
 * Saved state for a suspended getDevicePropDescs call on its owner. Resuming stores the result,
 * sets the label's sign bit and calls that method again with null, null, 0 and this continuation.
 */
package unnamed;

import java.util.List;

public final class ListContinuation extends Continuation2 {
   public NikonPtpSession state;
   public List items;
   public DeviceServiceHelper collector;
   public int index;
   public Object result;
   public int label;
   public final DeviceServiceHelper owner;

   public ListContinuation(DeviceServiceHelper owner, Continuation2 c) {
      super(c);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object var1) {
      this.result = var1;
      this.label = this.label | Integer.MIN_VALUE;
      return owner.getDevicePropDescs(null, null, 0, this);
   }
}
