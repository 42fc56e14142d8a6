/*
 * Saved state for a suspended CameraController2.prepareCapture call: L$0 keeps the session across
 * suspension, and invokeSuspend re-enters prepareCapture with this continuation so that it
 * continues from label.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HandlerContinuation extends ContinuationImpl {
    public NikonPtpSession L$0;
    public Object result;
    public int label;
    public final CameraController2 this$0;

    public HandlerContinuation(CameraController2 this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.label |= 0x80000000;
        return this.this$0.prepareCapture(null, this);
    }


}
