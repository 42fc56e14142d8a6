package unnamed;

import kotlin.jvm.functions.Function2;

/** A two-argument function: Kotlin's Function2. */
public interface BinaryFunction extends Function2<Object, Object, Object> {
}
