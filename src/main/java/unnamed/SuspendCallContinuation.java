/*
 * Saved state for a suspended NikonPtpSession.getIptcPreset call: L$0 keeps one object across
 * suspension, and invokeSuspend re-enters getIptcPreset with this continuation so that it
 * continues from label.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallContinuation extends ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    public final NikonPtpSession this$0;

    public SuspendCallContinuation(NikonPtpSession this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.label |= 0x80000000;
        return this.this$0.getIptcPreset(0, this);
    }


}
