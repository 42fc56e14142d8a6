/*
 * Holds the resumed result for NikonPtpSession.getObjectTimestamp and, on resume, calls it again
 * with 0 and this object.
 */
package unnamed;

public final class SuspendStateC extends Continuation2 {

    public ArrayParser owner;
    public final NikonPtpSession target;
    public Object result;
    public int resumeFlags;

    public SuspendStateC(NikonPtpSession instance, Continuation2 continuation) {
        super(continuation);
        target = instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeFlags |= 0x80000000;
        return target.getObjectTimestamp(0, this);
    }
}
