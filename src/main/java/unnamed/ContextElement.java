package unnamed;

import kotlin.coroutines.CoroutineContext;

/** An element of a coroutine context. */
public interface ContextElement extends CoroutineContext.Element {
}
