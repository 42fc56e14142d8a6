package unnamed;

import kotlin.jvm.functions.Function1;

/** A one-argument function: Kotlin's Function1. */
public interface SuspendFunction extends Function1<Object, Object> {
}
