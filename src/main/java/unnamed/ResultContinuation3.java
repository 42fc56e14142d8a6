/*
 * Continuation state for the session's initiateCaptureRecInSdram: invokeSuspend saves the resume
 * value in result, sets the top bit of label and calls that method again with itself.
 */
package unnamed;

public final class ResultContinuation3 extends Continuation2 {
    public Object result;
    public int label;
    public final NikonPtpSession this$0;

    public ResultContinuation3(NikonPtpSession nikonPtpSession, Continuation2 completion) {
        super(completion);
        this.this$0 = nikonPtpSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.initiateCaptureRecInSdram(this);
    }
}
