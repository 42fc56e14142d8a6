/*
 * Keeps the suspended state of CameraController2.startOrStopLiveView, a session in L$0 plus result
 * and label; invokeSuspend stores the resume value, sets label's top bit and calls that method
 * again with itself.
 */
package unnamed;

public final class DelayContinuation extends Continuation2 {
    public NikonPtpSession L$0;
    public Object result;
    public int label;
    public final CameraController2 this$0;

    public DelayContinuation(CameraController2 cameraController2, Continuation2 completion) {
        super(completion);
        this.this$0 = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.startOrStopLiveView(this);
    }
}
