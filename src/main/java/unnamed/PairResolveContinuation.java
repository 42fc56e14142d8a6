/*
 * Saved state for a suspended CameraModeController.prepareVideoLiveView call. The session, device
 * info, a set and a controller survive suspension in L$0 to L$3, and invokeSuspend re-enters the
 * method with this continuation so that it continues from label.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Set;

public final class PairResolveContinuation extends ContinuationImpl {
    public NikonPtpSession L$0;
    public PtpDeviceInfo L$1;
    public Set L$2;
    public CameraModeController L$3;
    public Object result;
    public int label;
    public final CameraModeController this$0;

    public PairResolveContinuation(CameraModeController this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.label |= 0x80000000;
        return this.this$0.prepareVideoLiveView(null, null, this);
    }


}
