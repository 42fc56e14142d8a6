/*
 * Function of two untyped arguments that can also be used as a Kotlin Function2.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface TwoArgFunction extends BaseFunction, Function2<Object, Object, Object> {
   Object invoke(Object first, Object second);
}
