/*
 * Holds the resume state of a suspended CameraController2.refreshPairedDevices call. invokeSuspend
 * stores the result, sets the top bit of label and calls refreshPairedDevices again with this
 * continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final CameraController2 this$0;

    public UpdateContinuation(CameraController2 cameraController2, ContinuationImpl completion) {
        super(completion);
        this.this$0 = cameraController2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refreshPairedDevices(this);
    }
}
