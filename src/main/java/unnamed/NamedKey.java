/*
 * Key backed by a string. Equality, hash and text all come from its value, so two keys with the
 * same string behave as the same key.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class NamedKey {
   public final String value;

   public NamedKey(String value) {
      this.value = value;
   }

   @Override
   public String toString() {
      return this.value;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(other instanceof NamedKey) {
         NamedKey key = (NamedKey)other;
         // Intrinsics.areEqual compares the two strings by value and accepts null on either side.
         result = Intrinsics.areEqual(this.value, key.value);
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int hashCode() {
      return this.value.hashCode();
   }
}
