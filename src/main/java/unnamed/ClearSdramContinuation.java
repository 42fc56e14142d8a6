/*
 * Keeps the saved result and label for a suspended owner.clearSdram call; invokeSuspend stores the
 * resumed value, sets label's sign bit and calls clearSdram again with this object.
 */
package unnamed;

public final class ClearSdramContinuation extends Continuation2 {
  public Object result;
  public int label;
  public final CameraController2 owner;

  public ClearSdramContinuation(CameraController2 cameraController2, Continuation2 continuation) {
    super(continuation);

    this.owner = cameraController2;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    label |= Integer.MIN_VALUE;
    return owner.clearSdram(this);
  }
}
