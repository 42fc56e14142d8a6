package unnamed;

import kotlin.jvm.functions.Function1;

/** Releases a resumed value that arrives after its continuation was cancelled; it gets the cause. */
public interface CancelAction extends Function1<Object, Object> {
}
