package unnamed

/** A connection step failed; code is the message key the Dart side shows. */
class ConnectionException(val code: String, message: String, cause: Throwable? = null) : Exception(message, cause)
