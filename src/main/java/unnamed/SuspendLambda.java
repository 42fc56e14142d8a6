package unnamed;

import kotlin.coroutines.Continuation;

/** Base of the compiled suspend lambdas: the Kotlin runtime's SuspendLambda, with its arity. */
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
   public SuspendLambda(int arity, Continuation completion) {
      super(arity, completion);
   }
}
