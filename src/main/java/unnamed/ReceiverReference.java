package unnamed;

import java.lang.reflect.Method;

/**
 * A reference to a property or function bound to a receiver: owner declares it under name, and
 * signature is its JVM descriptor (name, then the parameter and return types). Invoking the
 * reference calls the named method on the receiver.
 */
public abstract class ReceiverReference implements ReflectedElement {
   public final Object receiver;
   public final Class owner;
   public final String name;
   public final String signature;

   public ReceiverReference(Object receiver, Class owner, String name, String signature) {
      this.receiver = receiver;
      this.owner = owner;
      this.name = name;
      this.signature = signature;
   }

   public abstract Object getReceiverSimpleName();

   public abstract ReflectedElement computeReflected();

   public Object invoke() {
      String method = this.signature.substring(0, this.signature.indexOf('('));
      try {
         Method target = this.owner.getDeclaredMethod(method);
         target.setAccessible(true);
         return target.invoke(this.receiver);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException("Cannot call " + this.name + " on " + this.getReceiverSimpleName(), e);
      }
   }
}
