/*
 * Continuation for a suspended CameraEngine.listMedia call: on resume it stores the result, flags
 * label and calls listMedia again, passing itself so that the call can read the saved state.
 */
package unnamed;

public final class SuspendStateMachine extends Continuation2 {
    public final CameraEngine cameraEngine;
    public int label;
    public Object result;

    public SuspendStateMachine(CameraEngine cameraEngine, Continuation2 continuation) {
        super(continuation);
        this.cameraEngine = cameraEngine;
    }

    @Override
    public final Object invokeSuspend(Object objectResult) {
        this.result = objectResult;
        // Marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        return this.cameraEngine.listMedia(0, 0, null, this);
    }
}
