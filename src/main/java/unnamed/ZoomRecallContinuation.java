/*
 * Suspension frame for CameraController2.recallZoomPosition that keeps step, position and the
 * controller across suspensions. invokeSuspend stores the result, sets label's sign bit and
 * re-enters with zeros and this frame.
 */
package unnamed;

public final class ZoomRecallContinuation extends Continuation2 {
    public int step;
    public int position;
    public CameraController2 controller;
    public Object result;
    public int label;
    public final CameraController2 owner;

    public ZoomRecallContinuation(CameraController2 owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.recallZoomPosition(0, 0, this);
    }
}
