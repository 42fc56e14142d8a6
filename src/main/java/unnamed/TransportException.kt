package unnamed

/** The camera transport failed to open or lost its session; code is the message key. */
class TransportException(val code: String, message: String, cause: Throwable? = null) : Exception(message, cause)
