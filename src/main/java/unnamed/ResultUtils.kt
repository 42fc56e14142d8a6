package unnamed

/**
 * A call's outcome as the Pigeon setups read it: kotlin.Result, whose [value] is the success value
 * or, for a failure, the Result itself, from which [exceptionOrNull] takes the exception.
 */
typealias ResultUtils = Result<Any?>

val Result<*>.value: Any?
    get() = if (isSuccess) getOrNull() else this

fun Result.Companion.exceptionOrNull(value: Any?): Throwable? = (value as? Result<*>)?.exceptionOrNull()
