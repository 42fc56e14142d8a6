package unnamed

import android.util.Log

/**
 * The helpers the Pigeon records and channel setups share: structural equality and hashing over
 * the values that travel on the channels, and the reply envelopes. A success reply is a one-item
 * list holding the value; an error reply is the list code, message, details.
 */
object PigeonUtils {
    fun deepEquals(a: Any?, b: Any?): Boolean {
        if (a is ByteArray && b is ByteArray) return a.contentEquals(b)
        if (a is IntArray && b is IntArray) return a.contentEquals(b)
        if (a is LongArray && b is LongArray) return a.contentEquals(b)
        if (a is DoubleArray && b is DoubleArray) return a.contentEquals(b)
        if (a is Array<*> && b is Array<*>) {
            return a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
        }
        if (a is List<*> && b is List<*>) {
            return a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
        }
        if (a is Map<*, *> && b is Map<*, *>) {
            return a.size == b.size && a.all { (k, v) -> b.containsKey(k) && deepEquals(v, b[k]) }
        }
        return a == b
    }

    fun deepHash(value: Any?): Int = when (value) {
        null -> 0
        is ByteArray -> value.contentHashCode()
        is IntArray -> value.contentHashCode()
        is LongArray -> value.contentHashCode()
        is DoubleArray -> value.contentHashCode()
        is Array<*> -> value.fold(1) { h, item -> 31 * h + deepHash(item) }
        is List<*> -> value.fold(1) { h, item -> 31 * h + deepHash(item) }
        // Summed, so the order of the entries does not change the hash.
        is Map<*, *> -> value.entries.sumOf { (k, v) -> deepHash(k) xor deepHash(v) }
        else -> value.hashCode()
    }

    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is ErrorInfo) {
            listOf(exception.code, exception.message, exception.technicalDetail)
        } else if (exception is CameraException) {
            listOf(exception.code, exception.message, exception.technicalDetail)
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
            )
        }

    /** The error a host-to-Dart call reports when no reply list comes back on its channel. */
    fun createConnectionError(channelName: String): ErrorInfo =
        ErrorInfo("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}

typealias DeepEquality = PigeonUtils
typealias DeepEqualityUtils = PigeonUtils
typealias DeepEqualsUtils = PigeonUtils
typealias DeepCompare = PigeonUtils
typealias MessageUtils = PigeonUtils
typealias PlatformDataUtils = PigeonUtils
typealias PlatformApiUtils = PigeonUtils
typealias ValueUtils = PigeonUtils

/** An error with a code that a host call reports to the Dart side as code, message and details. */
class ErrorInfo(
    val code: String,
    override val message: String? = null,
    val technicalDetail: Any? = null,
) : Throwable()

typealias ApiError = ErrorInfo
typealias FlutterError = ErrorInfo
