package unnamed

/** The answer to one method call, as the system channels' handlers take it. */
typealias CallResult = ListenerType
