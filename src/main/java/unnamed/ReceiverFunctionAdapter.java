/*
 * Two-argument function that forwards a camera engine snapshot and a continuation to
 * handleEngineSnapshot on its bound CameraConnectionManager receiver.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class ReceiverFunctionAdapter extends FunctionReferenceBase implements TwoArgFunction {
   public ReceiverFunctionAdapter(int num, Object obj, Class klass, String str, String str2, int num2) {
      super(num, obj, klass, str, str2, num2);
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // The arguments and the receiver are cast unchecked, so other types raise
      // ClassCastException.
      AndroidCameraEngineSnapshot snapshot = (AndroidCameraEngineSnapshot) first;
      Continuation continuation = (Continuation) second;
      CameraConnectionManager manager = (CameraConnectionManager) this.receiver;
      long[] retryDelays = CameraConnectionManager.Companion.getRETRY_DELAYS_MS();
      return manager.handleEngineSnapshot(snapshot, continuation);
   }
}
