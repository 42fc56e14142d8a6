/*
 * Suspension frame for CameraEngine.getLargePreview: invokeSuspend records the result, sets
 * label's top bit and re-enters getLargePreview with 0 and this frame to resume.
 */
package unnamed;

public final class SessionContinuation extends Continuation2 {

    public int label;

    public Object result;

    public int savedInt;

    public long savedLong;

    public final CameraEngine engine;

    public SessionContinuation(CameraEngine cameraEngine, Continuation2 continuation2) {
        super(continuation2);
        this.engine = cameraEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.engine.getLargePreview(0L, this);
    }
}
