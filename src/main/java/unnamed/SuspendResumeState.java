/*
 * Saves the resumed result of openSession and re-enters it, setting the high bit of label so that
 * openSession continues from this saved state.
 */
package unnamed;

public final class SuspendResumeState extends Continuation2 {
    public Object result;
    public int label;
    public final NikonPtpSession session;

    public SuspendResumeState(NikonPtpSession nikonPtpSession, Continuation2 continuation) {
        super(continuation);
        this.session = nikonPtpSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.session.openSession(this);
    }
}
