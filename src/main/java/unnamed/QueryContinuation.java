/*
 * Holds the resume state of a suspended NikonPtpSession.executeForData call, with a short slot
 * that starts at 0. invokeSuspend stores the result, sets the top bit of label and re-enters
 * executeForData with (short) 0, null and this continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class QueryContinuation extends ContinuationImpl {
    public short S$0 = 0;
    public Object result;
    public int label;
    public final NikonPtpSession this$0;

    public QueryContinuation(NikonPtpSession nikonPtpSession, ContinuationImpl completion) {
        super(completion);
        this.this$0 = nikonPtpSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.executeForData((short) 0, null, this);
    }
}
