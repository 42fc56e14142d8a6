package unnamed;

import kotlin.Function;

/** The common base of the function types: Kotlin's Function. */
public interface BaseFunction extends Function<Object> {
}
