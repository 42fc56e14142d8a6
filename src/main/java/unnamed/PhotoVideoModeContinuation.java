/*
 * Suspension frame for CameraController2.setPhotoVideoMode that keeps the enabled flag across
 * suspensions. invokeSuspend stores the result, sets label's sign bit and re-enters with false and
 * this frame.
 */
package unnamed;

public final class PhotoVideoModeContinuation extends Continuation2 {
    public boolean enabled;
    public Object result;
    public int label;
    public final CameraController2 owner;

    public PhotoVideoModeContinuation(CameraController2 owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.setPhotoVideoMode(false, this);
    }
}
