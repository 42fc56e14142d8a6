/*
 * Keeps resume state for CameraController2.startMovieRecording, including a NikonPtpSession
 * handler and an extra slot; invokeSuspend saves the result, sets label's sign bit and re-enters
 * startMovieRecording with this object.
 */
package unnamed;

public final class StartMovieRecordingContinuation extends Continuation2 {
  public int index;
  public Object result;
  public final CameraController2 owner;
  public int label;
  public NikonPtpSession handler;
  public Object extra;

  public StartMovieRecordingContinuation(CameraController2 camera, Continuation2 continuation) {
    super(continuation);

    this.owner = camera;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    label |= Integer.MIN_VALUE;
    return this.owner.startMovieRecording(this);
  }
}
