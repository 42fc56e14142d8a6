/*
 * Carries the saved state of a suspended CameraController2.touchShutterAf call. L$0 and L$1 keep a
 * focus point and live-view metadata across suspension. On resume, invokeSuspend re-enters
 * touchShutterAf with this continuation so that it continues from label.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CoordinateContinuation extends ContinuationImpl {
    public FocusPoint L$0;
    public PtpLiveViewMetadata L$1;
    public Object result;
    public int label;
    public final CameraController2 this$0;

    public CoordinateContinuation(CameraController2 this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.label |= 0x80000000;
        return this.this$0.touchShutterAf(0.0, 0.0, this);
    }


}
