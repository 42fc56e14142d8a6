package unnamed;

public final class LoopContinuation extends Continuation2 {
    public CameraController2 instance;
    public Object result;
    public int label;
    public final CameraController2 controller;

    public LoopContinuation(CameraController2 cameraController2, Continuation2 continuation) {
        super(continuation);
        this.controller = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit of label marks re-entry, and awaitPendingPairing then continues from this saved state.
        this.label |= 0x80000000;
        return this.controller.awaitPendingPairing(this);
    }
}
