package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn

/** A flow that can take a following buffer and context into itself, or hand back a flow that applies them. */
interface FusibleFlow<T> : Flow<T> {
    fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T>
}

/**
 * A shared flow already suspends its emitters: a rendezvous or default request leaves it as it is,
 * any other buffer and context are applied over it.
 */
fun <T> Flow<T>.fuseSharedFlow(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
    if ((capacity == 0 || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND) return this
    return buffer(if (capacity == -3) -2 else capacity, onBufferOverflow).flowOn(context)
}
