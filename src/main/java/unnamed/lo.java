package unnamed;

import kotlin.coroutines.Continuation;

/** A suspend function's state-machine frame, like Continuation2. */
public abstract class lo extends Continuation2 {
   public lo(Continuation completion) {
      super(completion);
   }
}
