/*
 * On each resume, stores the incoming result, sets the sign bit of label, and calls
 * setRangeProperty again. It passes nulls and zeros for the ordinary arguments and this frame as
 * the continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable frame for setRangeProperty. It keeps the property descriptor across suspension.
 */
public final class PropertySuspendContinuation extends ContinuationImpl {
   /**
    * The descriptor saved before suspending, so setRangeProperty can use it again after resuming.
    */
   public DevicePropDesc descriptor;
   public Object result;
   public int label;
   public final CameraPropertyController propertyController;

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // The resumed call gets its context from this frame, not from these null and zero arguments.
      return this.propertyController.setRangeProperty(null, null, null, 0, 0, this);
   }

   public PropertySuspendContinuation(CameraPropertyController propertyController, ContinuationImpl completion) {
      super(completion);
      this.propertyController = propertyController;
   }
}
