package unnamed;

import kotlinx.coroutines.ThreadContextElement;

/** A context element that sets thread-local state while its coroutine runs. */
public interface ThreadLocalContextElement extends ThreadContextElement {
}
