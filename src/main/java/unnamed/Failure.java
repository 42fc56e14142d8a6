/*
 * Wraps a Throwable as a serializable value: two Failures are equal when their throwables are
 * equal, and the hash and text form come from the throwable.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;

public final class Failure implements Serializable {
   public final Throwable throwable;

   public Failure(Throwable throwable) {
      this.throwable = throwable;
   }

   @Override
   public final String toString() {
      return "Failure(" + this.throwable + ')';
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof Failure && Intrinsics.areEqual(this.throwable, ((Failure)other).throwable);
   }

   @Override
   public final int hashCode() {
      // Uses the throwable's own hash, which matches equals because both use the same field.
      return this.throwable.hashCode();
   }
}
