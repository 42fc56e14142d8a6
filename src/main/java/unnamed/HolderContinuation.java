/*
 * Resumes a suspended disconnect. It stores the result it is resumed with, sets the sign bit of
 * state and calls disconnect again with itself.
 */
package unnamed;

public final class HolderContinuation extends Continuation2 {
    public Object result;
    public int state;
    public final CameraConnectionManager this$0;

    public HolderContinuation(CameraConnectionManager owner, Continuation2 continuation) {
        super(continuation);
        this.this$0 = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.this$0.disconnect(this);
    }
}
