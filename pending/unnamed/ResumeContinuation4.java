/*
 * Holds the suspended state of CameraEngine.load: resuming stores the result, sets the highest bit
 * of resultState, and calls load(0, null, this) again.
 */
package unnamed;

public final class ResumeContinuation4 extends Continuation2 {
    public Object result;
    public int resultState;
    public final CameraEngine owner;

    public ResumeContinuation4(CameraEngine owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.load(0, null, this);
    }
}
