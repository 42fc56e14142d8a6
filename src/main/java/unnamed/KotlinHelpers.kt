@file:JvmName("KotlinHelpers")

package unnamed

/** Completes a host-call callback with a result. */
fun <T> deliverResult(result: Result<T>, callback: (Result<T>) -> Unit) {
    callback(result)
}
