/*
 * Holds resume state for NikonPtpSession.forceCloseSession; invokeSuspend records the resumed
 * result, makes label negative by setting its sign bit, and re-enters forceCloseSession with this
 * object.
 */
package unnamed;

public final class ForceCloseSessionContinuation extends Continuation2 {
  public Object result;
  public int label;

  public final NikonPtpSession owner;
  public int index;

  public ForceCloseSessionContinuation(final NikonPtpSession nikonPtpSession, final Continuation2 continuation) {
    super(continuation);

    this.owner = nikonPtpSession;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return this.owner.forceCloseSession(this);
  }
}
