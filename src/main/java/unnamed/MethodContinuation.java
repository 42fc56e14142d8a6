/*
 * Holds the resume state of a suspended NikonPtpSession.getObjectHandles call. invokeSuspend
 * stores the incoming result, sets the top bit of label, then calls getObjectHandles again with
 * this same continuation and returns whatever that call returns.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MethodContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NikonPtpSession this$0;

    public MethodContinuation(NikonPtpSession nikonPtpSession, ContinuationImpl completion) {
        super(completion);
        this.this$0 = nikonPtpSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getObjectHandles(this);
    }
}
