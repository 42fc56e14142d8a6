/*
 * Suspension frame for CameraController2.startBurstCapture that holds session, plan, failure,
 * index and timestamp across suspensions. invokeSuspend stores the resumed value, sets label's
 * sign bit and re-enters startBurstCapture with this frame.
 */
package unnamed;

public final class BurstCaptureContinuation extends Continuation2 {
    public NikonPtpSession session;
    public DevicePropDesc plan;
    public Throwable failure;
    public int index;
    public long timestamp;
    public Object result;
    public int label;
    public final CameraController2 owner;

    public BurstCaptureContinuation(CameraController2 owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.startBurstCapture(this);
    }
}
