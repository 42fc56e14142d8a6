package unnamed

/**
 * The failures the callers raise under one name: each throws, so a caller can `return` it from
 * any function.
 */
object Log2 {
    /** A camera operation that could not be completed as asked. */
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)

    /** A call made while the camera or session is not in a state that allows it. */
    @JvmStatic
    fun precondition(message: String): Nothing = throw IllegalStateException(message)

    /** A camera state that forbids the operation in progress. */
    @JvmStatic
    fun report(message: String): Nothing = throw IllegalStateException(message)

    /** A reply that breaks the PTP protocol. */
    @JvmStatic
    fun protocolError(message: String): Nothing = throw PtpProtocolException(message)

    /** A failure with a code, reported to the Dart side. */
    @JvmStatic
    fun i(code: String, message: String): Nothing = throw ErrorInfo(code, message)

    /** An argument the operation rejects. */
    @JvmStatic
    fun n(message: String): Nothing = throw IllegalArgumentException(message)

    /** A storage step that did not complete. */
    @JvmStatic
    fun r(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun reportNull(message: String): Nothing = throw IllegalArgumentException(message)

    @JvmStatic
    fun reportFailure(message: String): Nothing = throw IllegalArgumentException(message)

    @JvmStatic
    fun unreachable(): Nothing = throw NoWhenBranchMatchedException()

    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
}
