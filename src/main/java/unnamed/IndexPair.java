package unnamed;

import java.io.Serializable;

/**
 * A pair of values. Its callers also read the first value as key and the second as value (an
 * entry, or an indexed value whose index is first) and as format (a storage and format key).
 */
public final class IndexPair<A, B> implements Serializable {
   public final A first;
   public final B second;
   public final A key;
   public final B value;

   public IndexPair(A first, B second) {
      this.first = first;
      this.second = second;
      this.key = first;
      this.value = second;
   }

   public final A getFirst() {
      return this.first;
   }

   public final B getSecond() {
      return this.second;
   }

   public final B getFormat() {
      return this.second;
   }

   public final A component1() {
      return this.first;
   }

   public final B component2() {
      return this.second;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof IndexPair)) {
         return false;
      }
      IndexPair pair = (IndexPair) other;
      return CommandFormatter.areEqual(this.first, pair.first) && CommandFormatter.areEqual(this.second, pair.second);
   }

   @Override
   public int hashCode() {
      return CommandFormatter.hashOf(this.first) * 31 + CommandFormatter.hashOf(this.second);
   }

   @Override
   public String toString() {
      return "(" + this.first + ", " + this.second + ")";
   }
}
