/*
 * Suspension state for the owner's pollBackgroundStatus. Resuming stores the delivered value in
 * result, sets the top bit of resultState, and calls the poll again with this object.
 */
package unnamed;

public final class FlagContinuation extends Continuation2 {
    public boolean flag;
    public Object result;
    public int resultState;

    public final CameraController2 owner;

    public FlagContinuation(CameraController2 owner, Continuation2 continuation2) {
        super(continuation2);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.pollBackgroundStatus(this);
    }
}
