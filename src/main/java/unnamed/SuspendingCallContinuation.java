package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

/**
 * Continuation for loadPropertyCatalog. The L$ fields carry its locals across a suspension, and label
 * records where to resume.
 */
public final class SuspendingCallContinuation extends ContinuationImpl {
    public NikonPtpSession L$0;
    public PtpDeviceInfo L$1;
    public List L$2;
    public List L$3;
    public LogSink L$4;
    public Object result;
    public int label;
    public final PlatformChannelHandler this$0;

    public SuspendingCallContinuation(PlatformChannelHandler platformChannelHandler, ContinuationImpl completion) {
        super(completion);
        this.this$0 = platformChannelHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps the low bits of label, then re-enters handleCall with this
        // same object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadPropertyCatalog(null, null, this);
    }
}
