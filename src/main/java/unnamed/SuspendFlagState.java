/*
 * Holds a saved boolean and the resumed result for a suspended
 * CameraController2.updateAttachedState call, which is re-entered with false and this object on
 * resume.
 */
package unnamed;

public final class SuspendFlagState extends Continuation2 {

    public final CameraController2 target;
    public boolean flag;
    public Object result;
    public int resumeFlags;

    public SuspendFlagState(CameraController2 instance, Continuation2 continuation) {
        super(continuation);
        target = instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeFlags |= 0x80000000;
        return target.updateAttachedState(false, this);
    }
}
