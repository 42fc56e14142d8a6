/*
 * Resumes a suspended downloadPreview. It stores the result it is resumed with, sets the sign bit
 * of state and calls downloadPreview again with a null first argument and itself.
 */
package unnamed;

public final class OwnerContinuation extends Continuation2 {
    public Object result;
    public int state;
    public final CameraEngine this$0;

    public OwnerContinuation(CameraEngine cameraEngine, Continuation2 continuation2) {
        super(continuation2);
        this.this$0 = cameraEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.this$0.downloadPreview(null, this);
    }
}
