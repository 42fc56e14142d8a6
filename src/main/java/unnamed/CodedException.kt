package unnamed

/** A failure with a code, reported to the Dart side as code, message and details. */
typealias CodedException = ErrorInfo
