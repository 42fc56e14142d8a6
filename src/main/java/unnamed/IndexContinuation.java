/*
 * Keeps the suspended state of CameraController2.selectStorage, an int and a session, across
 * suspension; invokeSuspend stores the resume value, sets label's top bit and re-enters
 * selectStorage with 0 and itself.
 */
package unnamed;

public final class IndexContinuation extends Continuation2 {
    public int I$0;
    public NikonPtpSession L$0;
    public Object result;
    public int label;
    public final CameraController2 this$0;

    public IndexContinuation(CameraController2 cameraController2, Continuation2 completion) {
        super(completion);
        this.this$0 = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.selectStorage(0, this);
    }
}
