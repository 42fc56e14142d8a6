/*
 * Reads data store contents and reconciles them with a version counter, and applies a transform
 * under a mutation check. DataStoreUpdateCoroutine puts the data it reads in holder and the
 * version number in result. If the read throws StoreReadException, it writes the value already in
 * holder and keeps the version that write returns. DataStoreUpdateTransform runs fn on the current
 * state in the given context, then writes the output only when it differs from that state.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

internal class DataStoreUpdateCoroutine(private val holder: Ref.ObjectRef<Any?>, private val action: Action, private val result: Ref.IntRef) {
    internal suspend fun run() {
        try {
            val data = action.storageConnection.get().readScope(SuspendCommand(3, null))
            holder.element = data
            val storeId = action.versionCounter().read()
            result.element = storeId
        } catch (e: StoreReadException) {
            // Reading failed: persist what was read so far and keep the resulting version
            result.element = action.writeData(holder.element, true)
        }
    }
}

internal class DataStoreUpdateTransform(private val action: Action, private val context: CoroutineContext, private val fn: suspend (Any?) -> Any?) {
    internal suspend fun run(): Any? {
        val ref = action.readState(true)

        val result = withContext(context) {
            fn(ref.value)
        }

        val state = ref.value
        val hash = state?.hashCode() ?: 0
        // The state's hash is compared with the hash recorded when it was read, with null treated
        // as 0; a mismatch means fn changed the state in place, so the call fails instead of
        // writing.
        return if (hash == ref.storedHash) {
            // When fn returns a value equal to the current state, nothing is written and the same
            // value is returned.
            if (state == result) {
                result
            } else {
                action.writeData(result, true)
                result
            }
        } else {
            error("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
        }
    }
}
