/*
 * Carries the suspended state of CameraController2.closeSession. Resuming stores the result, sets
 * the highest bit of resultState, and calls closeSession(false, this) again.
 */
package unnamed;

public final class DelegatingContinuation extends Continuation2 {
    public Object result;

    public int resultState;
    public final CameraController2 owner;

    public DelegatingContinuation(CameraController2 owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.closeSession(false, this);
    }
}
