package unnamed;

import kotlin.jvm.functions.Function3;

/**
 * What a resumed continuation runs if it is cancelled before its value is delivered: it gets the
 * cause, the value and the context.
 */
public interface FetchRange extends Function3<Object, Object, Object, Object> {
}
