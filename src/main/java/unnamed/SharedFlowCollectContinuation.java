/*
 * Suspension frame for SharedFlowImpl.collect that keeps the flow, the collector, the slot and the
 * job across suspensions, while owner2 is fixed at construction. invokeSuspend stores the result,
 * sets label's sign bit, re-enters collect with a null collector and returns COROUTINE_SUSPENDED
 * whatever collect returns.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.SharedFlowSlot;

public final class SharedFlowCollectContinuation extends Continuation2 {
    public SharedFlowImpl owner;
    public FlowCollector2 collector;
    public SharedFlowSlot slot;
    public Job scope;
    public Object result;
    public int label;
    public final SharedFlowImpl owner2;

    public SharedFlowCollectContinuation(SharedFlowImpl owner, Continuation continuation) {
        super(continuation);
        this.owner2 = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        owner2.collect(null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
