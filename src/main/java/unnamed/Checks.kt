package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CoroutineScope

/** Precondition failures, unsigned hex text and two coroutine entry points for Java callers. */
object Checks {
    /** A failed requirement on an argument or on input data. */
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)

    @JvmStatic
    fun failRequire(message: String): Nothing = throw IllegalArgumentException(message)

    /** A failed check on the state. */
    @JvmStatic
    fun failCheck(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second

    /** Unsigned lower-case hex: -1 gives "ffffffff". */
    @JvmStatic
    fun toHex(value: Int): String = Integer.toHexString(value)

    @JvmStatic
    fun toHex(value: Long): String = java.lang.Long.toHexString(value)

    @JvmStatic
    fun toHexString(value: Int): String = Integer.toHexString(value)

    @JvmStatic
    fun toHexString(value: Long): String = java.lang.Long.toHexString(value)

    @JvmStatic
    fun intToHex(value: Int): String = Integer.toHexString(value)

    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()

    @JvmStatic
    suspend fun <R> coroutineScope(block: suspend CoroutineScope.() -> R): R = kotlinx.coroutines.coroutineScope(block)
}
