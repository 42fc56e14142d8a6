/*
 * Carries resume state for NikonPtpSession.registerDevicePropGroup; invokeSuspend saves the
 * result, sets label's sign bit and re-enters with 0, null and this object.
 */
package unnamed;

public final class RegisterDevicePropGroupContinuation extends Continuation2 {
  public Object result;
  public int label;

  public final NikonPtpSession owner;

  public RegisterDevicePropGroupContinuation(NikonPtpSession nikonPtpSession, Continuation2 continuation) {
    super(continuation);
    this.owner = nikonPtpSession;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    label |= Integer.MIN_VALUE;
    return this.owner.registerDevicePropGroup(0, null, this);
  }
}
