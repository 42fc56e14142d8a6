/*
 * Mutable integer range whose two ends are each marked inclusive or exclusive.
 */
package unnamed;

public final class IntBounds {
   public int min;
   public int max;
   public boolean minInclusive;
   public boolean maxInclusive;
}
