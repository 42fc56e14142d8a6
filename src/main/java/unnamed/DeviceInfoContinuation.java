/*
 * Resumption object for NikonPtpSession.getLiveViewImageEx: invokeSuspend keeps the value it is
 * resumed with, sets the sign bit of stateFlags and calls getLiveViewImageEx again, passing
 * itself.
 */
package unnamed;

public final class DeviceInfoContinuation extends Continuation2 {
    public Object result;
    public int stateFlags;
    public final NikonPtpSession owner;

    public DeviceInfoContinuation(NikonPtpSession nikonPtpSession, Continuation2 continuation2) {
        super(continuation2);
        this.owner = nikonPtpSession;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.getLiveViewImageEx(this);
    }
}
