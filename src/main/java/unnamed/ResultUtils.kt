@file:JvmName("ResultUtils")

package unnamed

/**
 * A call's outcome as the Pigeon setups read it: kotlin.Result, whose [value] is the success value
 * or, for a failure, the Result itself, from which [exceptionOrNull] takes the exception.
 */
typealias ResultUtils = Result<Any?>

val Result<*>.value: Any?
    get() = if (isSuccess) getOrNull() else this

fun Result.Companion.exceptionOrNull(value: Any?): Throwable? = (value as? Result<*>)?.exceptionOrNull()

/** The same for the Java side, whose failures are [Failure] values. */
fun exceptionOrNull(value: Any?): Throwable? = (value as? Failure)?.throwable ?: Result.exceptionOrNull(value)

/** Hands a success to a Kotlin result callback from the Java side. */
fun deliverSuccess(callback: (Result<Unit>) -> Unit) = callback(Result.success(Unit))

/** Hands a failure to a Kotlin result callback from the Java side. */
fun deliverFailure(callback: (Result<Unit>) -> Unit, error: Throwable) = callback(Result.failure(error))
