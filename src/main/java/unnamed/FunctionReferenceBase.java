package unnamed;

import kotlin.jvm.internal.FunctionBase;

/**
 * A reference to a named function: owner declares it under name, signature is its JVM descriptor,
 * and receiver, when bound, is the object it is called on.
 */
public abstract class FunctionReferenceBase implements FunctionBase<Object> {
   public final int arity;
   public final Object receiver;
   public final Class owner;
   public final String name;
   public final String signature;
   public final int flags;

   public FunctionReferenceBase(int arity, Class owner, String name, String signature, int flags) {
      this(arity, null, owner, name, signature, flags);
   }

   public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags) {
      this.arity = arity;
      this.receiver = receiver;
      this.owner = owner;
      this.name = name;
      this.signature = signature;
      this.flags = flags;
   }

   @Override
   public int getArity() {
      return this.arity;
   }

   @Override
   public String toString() {
      return "function " + this.name;
   }
}
