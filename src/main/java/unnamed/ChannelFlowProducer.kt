package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.ChannelFlow

/** A flow that runs through a channel with its own context, capacity and overflow policy: kotlinx's ChannelFlow. */
@OptIn(InternalCoroutinesApi::class)
abstract class ChannelFlowCopy(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) :
    ChannelFlow<Any?>(context, capacity, onBufferOverflow) {
    abstract override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlowCopy
}

/**
 * A channel flow that collects [flow] into its channel. Its subclasses write the collection as
 * collectInto or as invokeSuspend: each writes one of the two, and the other forwards to it.
 */
abstract class ChannelFlowProducer(
    @JvmField val flow: Flow<Any?>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
) : ChannelFlowCopy(context, capacity, onBufferOverflow) {
    open suspend fun collectInto(collector: FlowCollector2): Any? = invokeSuspend(collector)

    open suspend fun invokeSuspend(collector: FlowCollector2): Any? = collectInto(collector)

    override suspend fun collectTo(scope: ProducerScope<Any?>) {
        collectInto(object : FlowCollector2 {
            override suspend fun emit(value: Any?) = scope.send(value)
        })
    }
}
