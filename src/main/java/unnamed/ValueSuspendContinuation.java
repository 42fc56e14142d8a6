/*
 * Carries the suspended state of NikonPtpSession.initiateOpenCapture. Resuming stores the result,
 * sets the highest bit of resultState, and calls initiateOpenCapture(0, this) again.
 */
package unnamed;

public final class ValueSuspendContinuation extends Continuation2 {
    public Object result;
    public int resultState;
    public final NikonPtpSession owner;

    public ValueSuspendContinuation(NikonPtpSession owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.initiateOpenCapture(0, this);
    }
}
