/*
 * Keeps the session, byte arrays, connection holder and counters of a suspended
 * CameraController2.updateGpsClock call.
 */
package unnamed;

public final class ByteArraySuspendState extends Continuation2 {

    public final CameraController2 target;
    public NikonPtpSession owner;
    public byte[] inputBytes;
    public byte[] outputBytes;
    public ConnectionHolder state;
    public int position;
    public int length;
    public int step;
    public int offset;
    public Object result;
    public int resumeFlags;

    public ByteArraySuspendState(CameraController2 instance, Continuation2 continuation) {
        super(continuation);
        target = instance;
    }

    /**
     * On resume, stores the result, sets the sign bit of resumeFlags and re-enters updateGpsClock
     * with null arguments and this object.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeFlags |= 0x80000000;
        return target.updateGpsClock(null, null, this);
    }
}
