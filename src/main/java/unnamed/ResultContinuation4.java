/*
 * Suspension state for NikonPtpSession.getNikonPresetNames. Resuming stores the delivered value in
 * result, sets the top bit of resultState, and calls getNikonPresetNames again with this object.
 */
package unnamed;

public final class ResultContinuation4 extends Continuation2 {
    public ArrayParser current;
    public Object result;
    public int resultState;

    public final NikonPtpSession owner;

    public ResultContinuation4(NikonPtpSession owner, Continuation2 continuation2) {
        super(continuation2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;

        return this.owner.getNikonPresetNames(this);
    }
}
