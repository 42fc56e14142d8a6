/*
 * Carries the locals of a suspended CameraController2.capture call, among them a delegate
 * controller, a caught failure and three flags, and on resume re-enters capture with only this
 * object.
 */
package unnamed;

public final class SuspendStateB extends Continuation2 {

    public NikonPtpSession owner;
    public final CameraController2 target;
    public CameraController2 delegate;
    public CameraException2 state;
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public Throwable failure;
    public int stage;
    public Object result;
    public int resumeFlags;

    public SuspendStateB(CameraController2 instance, Continuation2 continuation) {
        super(continuation);
        target = instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeFlags |= 0x80000000;
        return target.capture(this);
    }
}
