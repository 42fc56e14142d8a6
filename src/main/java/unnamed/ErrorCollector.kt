package unnamed

/** The collector of a flow that has failed with [cause]: any further emission throws [cause]. */
class ErrorCollector(@JvmField val cause: Throwable) : FlowCollector2 {
    override suspend fun emit(value: Any?) {
        throw cause
    }
}

/**
 * Runs [block] on [collector] with the failure [cause]. If [block] fails in turn, its own failure
 * is thrown, carrying [cause] as suppressed so that neither is lost.
 */
suspend fun handleFailure(collector: FlowCollector2, block: suspend (FlowCollector2, Throwable?) -> Unit, cause: Throwable?) {
    try {
        block(collector, cause)
    } catch (e: Throwable) {
        if (cause != null && cause !== e) {
            e.addSuppressed(cause)
        }
        throw e
    }
}
