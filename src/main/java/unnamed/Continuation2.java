package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Base of the suspend functions' state-machine frames: the Kotlin runtime's ContinuationImpl,
 * which resumes the frame through invokeSuspend and then its completion.
 */
public abstract class Continuation2 extends ContinuationImpl {
   public Continuation2(Continuation completion) {
      super(completion);
   }
}
