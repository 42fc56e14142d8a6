/*
 * Holds the saved state of one suspended call on a CameraEngine; on resume it stores the result,
 * sets the top bit of suspendState, and passes itself back to the owner's resumeAt with 0.
 */
package unnamed;

// Continuation state for a suspending call on CameraEngine.
public final class SuspendContinuation5 extends Continuation2 {
  public SuspendContinuation5(CameraEngine owner, Continuation2 completion) {
    super(completion);
    this.owner = owner;
  }

  public Object result;
  public Throwable exception;
  public int line;
  public int column;
  public int index;
  public int suspendState;
  public final CameraEngine owner;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    suspendState |= 0x80000000;
    return owner.resumeAt(0, this);
  }
}
