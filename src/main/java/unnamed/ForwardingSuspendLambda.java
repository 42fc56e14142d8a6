/*
 * Channel-flow operator that passes an upstream Flow straight into a collector; create rebuilds it
 * with a new context, capacity and overflow policy around the same upstream flow.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public final class ForwardingSuspendLambda extends ChannelFlowProducer {
    public ForwardingSuspendLambda(Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final ChannelFlowCopy create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new ForwardingSuspendLambda(this.flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final Object invokeSuspend(FlowCollector2 collector, Continuation completion) {
        Object result = this.flow.collect(collector, completion);
        // Returning the suspension marker lets the caller suspend until collection ends; any other
        // outcome is reported as Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }
}
