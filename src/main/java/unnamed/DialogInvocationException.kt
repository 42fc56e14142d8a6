package unnamed

/** A failed picker or dialog call, reported to the Dart side as code, message and details. */
typealias DialogInvocationException = ErrorInfo
