/*
 * Resumption object for CameraController2.sendCameraSettingData: invokeSuspend keeps the value it
 * is resumed with, sets the sign bit of stateFlags and calls that method again, passing itself.
 */
package unnamed;

public final class CameraSettingContinuation extends Continuation2 {
    public Object result;
    public int stateFlags;
    public final CameraController2 owner;

    public CameraSettingContinuation(CameraController2 cameraController2, Continuation2 continuation2) {
        super(continuation2);
        this.owner = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.sendCameraSettingData(null, this);
    }
}
