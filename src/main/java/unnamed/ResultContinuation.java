/*
 * Saved state for a suspended connectCamera call on its CameraGroupManager owner. Resuming stores
 * the input, sets the label's sign bit and calls connectCamera again with nulls and this
 * continuation.
 */
package unnamed;

public final class ResultContinuation extends Continuation2 {
   public GroupMember resultHolder;
   public PtpIpSession lifecycleOwner;
   public CameraGroup stateMachine;
   public CameraRef pendingState;
   public Throwable failure;
   public Object input;
   public int label;
   public final CameraGroupManager owner;

   public ResultContinuation(CameraGroupManager owner, Continuation2 continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.input = obj;
      this.label |= Integer.MIN_VALUE;
      return this.owner.connectCamera(null, null, this);
   }
}
