/*
 * Holds the resume state of a suspended CameraController2.disconnect call, with slots for a
 * NikonPtpSession and an int that start as null and 0. invokeSuspend stores the result, sets the
 * top bit of label and re-enters disconnect with this continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
    public NikonPtpSession L$0 = null;
    public int I$0 = 0;
    public Object result;
    public int label;
    public final CameraController2 this$0;

    public ProcessContinuation(CameraController2 cameraController2, ContinuationImpl completion) {
        super(completion);
        this.this$0 = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.disconnect(this);
    }
}
