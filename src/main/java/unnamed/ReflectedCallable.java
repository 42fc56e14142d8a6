/*
 * Reflection reference bound to a receiver object; it reports the receiver's runtime simple class
 * name and returns itself as its reflected element.
 */
package unnamed;

public final class ReflectedCallable extends ReceiverReference implements PermissionProbe {
   @Override
   public final Object getReceiverSimpleName() {
      return this.receiver.getClass().getSimpleName();
   }

   @Override
   public final ReflectedElement computeReflected() {
      ReflectionFactory.factory.getClass();
      return this;
   }

   public ReflectedCallable(Object receiver, Class owner, String name, String signature) {
      super(receiver, owner, name, signature);
   }
}
