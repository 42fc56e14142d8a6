/*
 * Carries the suspended state of NikonPtpSession.closeSession. Resuming stores the result, sets
 * the highest bit of resultState, and calls closeSession(this) again.
 */
package unnamed;

public final class SuspendCallContinuation2 extends Continuation2 {
    public Object result;
    public int resultState;
    public final NikonPtpSession owner;

    public SuspendCallContinuation2(NikonPtpSession owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.closeSession(this);
    }
}
