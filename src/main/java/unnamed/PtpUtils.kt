package unnamed

object PtpUtils {
    /** Whether the device lists operationCode among its operations. */
    @JvmStatic
    fun supportsOperation(operationCode: Short, operations: List<*>): Boolean = MessageFormat.contains(operationCode, operations)

    @JvmStatic
    fun logFailure(prefix: String, detail: Any?, log: LogSink) {
        MessageFormat.logFailure(prefix, detail, log)
    }
}
