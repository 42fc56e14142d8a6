package unnamed;

public final class ResumeContinuation extends Continuation2 {
    public int index;
    public Object result;
    public int label;
    public final NikonPtpSession session;

    public ResumeContinuation(NikonPtpSession nikonPtpSession, Continuation2 continuation) {
        super(continuation);
        this.session = nikonPtpSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed value and sets the high bit of label before getThumb is
        // re-entered with this state.
        this.label |= 0x80000000;
        return this.session.getThumb(0, this);
    }
}
