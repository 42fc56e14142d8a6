/*
 * Suspension frame for CameraModeController.awaitMovieRecordReady that keeps the session, the
 * record state, two holders and the attempt, count, index and step counters across suspensions.
 * invokeSuspend stores the resumed value, sets label's sign bit and re-enters the method with null
 * arguments and this frame.
 */
package unnamed;

public final class MovieRecordReadyContinuation extends Continuation2 {
    public NikonPtpSession session;
    public PtpDeviceInfo recordState;
    public ConnectionHolder firstRef;
    public ConnectionHolder secondRef;
    public int attempt;
    public int count;
    public int index;
    public int step;
    public Object result;
    public int label;
    public final CameraModeController owner;

    public MovieRecordReadyContinuation(CameraModeController owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.awaitMovieRecordReady(null, null, this);
    }
}
