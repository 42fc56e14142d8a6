/*
 * Keeps a NikonPtpSession and a CameraController2 across a suspension of
 * CameraController2.readPresetList. Resuming stores the result, sets the highest bit of
 * resultState, and calls readPresetList(this) again.
 */
package unnamed;

public final class ConsumeSuspendContinuation extends Continuation2 {
    public NikonPtpSession target;
    public CameraController2 source;
    public Object result;

    public int resultState;
    public final CameraController2 owner;

    public ConsumeSuspendContinuation(CameraController2 owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.readPresetList(this);
    }
}
