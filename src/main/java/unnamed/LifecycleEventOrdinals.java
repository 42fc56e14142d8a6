/*
 * Fills the table once at class load. Callers can branch on the stored number rather than on
 * ordinal(), so their case numbers do not depend on the order of StateSource's constants.
 */
package unnamed;

// Maps lifecycle event ordinals to switch case indices.
public abstract class LifecycleEventOrdinals {
   public static final int[] $SwitchMap$unnamed$StateSource;

   static {
      int[] ordinals = new int[StateSource.values().length];
      // Each entry is guarded on its own. A constant missing at runtime leaves its slot at 0, and
      // the rest are still filled.
      try {
         ordinals[StateSource.ON_CREATE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[StateSource.ON_STOP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[StateSource.ON_START.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[StateSource.ON_PAUSE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[StateSource.ON_RESUME.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[StateSource.ON_DESTROY.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[StateSource.ON_ANY.ordinal()] = 7;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$unnamed$StateSource = ordinals;
   }
}
