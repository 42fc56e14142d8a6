/*
 * Keeps live-view metadata, a focus point, a count and a long value for
 * CameraController2.startTracking across a suspension. Resuming stores the result, sets the
 * highest bit of resultState, and calls startTracking(0.0, 0.0, this) again.
 */
package unnamed;

public final class LocationSuspendContinuation extends Continuation2 {
    public PtpLiveViewMetadata first;
    public FocusPoint second;
    public Integer count;
    public long elapsedMillis;

    public Object result;
    public int resultState;
    public final CameraController2 owner;

    public LocationSuspendContinuation(CameraController2 owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.startTracking(0.0, 0.0, this);
    }
}
