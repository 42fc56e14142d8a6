package unnamed;

import kotlin.jvm.internal.Lambda;

/** Base of the compiled lambdas: Kotlin's Lambda, which holds the arity. */
public abstract class BasePredicate extends Lambda<Object> {
   public BasePredicate(int arity) {
      super(arity);
   }
}
