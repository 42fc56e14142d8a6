package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.Job;

/**
 * owner2 is the receiver of collect. The other fields hold collect's locals across suspension.
 */
public final class SharedFlowCollectContinuation extends Continuation2 {
    public Sender owner;
    public FlowCollector2 collector;
    public Slot slot;
    public Job scope;
    public Object result;
    public int label;
    public final Sender owner2;

    public SharedFlowCollectContinuation(Sender owner, Continuation continuation) {
        super(continuation);
        this.owner2 = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Sender.collect(owner2, null, this);
        // Always reports suspension, whatever collect returns.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
