/*
 * Resumption object for CameraEngine.readMetadata. It keeps the resumed result, a label word and
 * an engine slot.
 */
package unnamed;

public final class ResumeContinuation3 extends Continuation2 {
    public CameraEngine savedEngine;
    public Object result;
    public int labelBits;
    public final CameraEngine target;

    public ResumeContinuation3(CameraEngine cameraEngine, Continuation2 continuation) {
        super(continuation);
        this.target = cameraEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of labelBits, then calls readMetadata again with this object so the
        // call continues from its stored state.
        this.labelBits |= Integer.MIN_VALUE;
        CameraEngine cameraEngine = this.target;
        return cameraEngine.readMetadata(this);
    }
}
