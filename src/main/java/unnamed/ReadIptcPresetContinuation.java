/*
 * Carries resume state for CameraController2.readIptcPreset; invokeSuspend saves the result, sets
 * label's sign bit and calls readIptcPreset again with 0 and this object.
 */
package unnamed;

public final class ReadIptcPresetContinuation extends Continuation2 {
  public int index;
  public Object result;
  public final CameraController2 owner;
  public int label;
  public CameraInfo2 pendingState;

  public ReadIptcPresetContinuation(CameraController2 camera, Continuation2 continuation) {
    super(continuation);

    owner = camera;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    label |= Integer.MIN_VALUE;
    return this.owner.readIptcPreset(0, this);
  }
}
