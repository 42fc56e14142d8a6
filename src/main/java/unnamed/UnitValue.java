/*
 * Singleton whose toString prints kotlin.Unit; INSTANCE is the one shared value.
 */
package unnamed;

public final class UnitValue {
   public static final UnitValue INSTANCE = new UnitValue();

   @Override
   public String toString() {
      return "kotlin.Unit";
   }
}
