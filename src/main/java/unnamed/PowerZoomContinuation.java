/*
 * Resumption object for CameraController2.powerZoom: invokeSuspend keeps the value it is resumed
 * with, sets the sign bit of stateFlags and calls target.powerZoom(0, false, this). The owner
 * field is not set here.
 */
package unnamed;

public final class PowerZoomContinuation extends Continuation2 {
    public CameraController2 owner;
    public Object result;
    public int stateFlags;
    public final CameraController2 target;

    public PowerZoomContinuation(CameraController2 cameraController2, Continuation2 continuation2) {
        super(continuation2);
        this.target = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.target.powerZoom(0, false, this);
    }
}
