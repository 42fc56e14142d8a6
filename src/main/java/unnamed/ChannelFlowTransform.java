/*
 * A ChannelFlowProducer that carries a TransformOwner through every copy. create rebuilds the same
 * kind of producer with a new context, capacity and overflow policy while keeping owner and flow.
 * collectInto runs a ProcessingCoroutine over the collector inside a coroutine scope.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public final class ChannelFlowTransform extends ChannelFlowProducer {
    public final TransformOwner owner;

    public ChannelFlowTransform(TransformOwner owner, Flow flow, CoroutineContext coroutineContext, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, coroutineContext, capacity, onBufferOverflow);
        this.owner = owner;
    }

    @Override
    public final ChannelFlowCopy create(CoroutineContext coroutineContext, int capacity, BufferOverflow onBufferOverflow) {
        return new ChannelFlowTransform(owner, flow, coroutineContext, capacity, onBufferOverflow);
    }

    @Override
    public final Object collectInto(FlowCollector2 flowCollector2, Continuation continuation) {
        Object e = Checks.coroutineScope(new ProcessingCoroutine(this, flowCollector2), continuation);
        // When the scope suspends, the marker is passed up so the caller suspends too. Any
        // completed result is reported as Unit.
        if (e == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return e;
        } else {
            return UnitValue.INSTANCE;
        }
    }
}
