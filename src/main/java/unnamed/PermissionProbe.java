package unnamed;

import kotlin.jvm.functions.Function0;

/** A function without arguments; as a check, it is granted when it returns true. */
public interface PermissionProbe extends Function0<Object> {
   default boolean isGranted() {
      return Boolean.TRUE.equals(this.invoke());
   }
}
