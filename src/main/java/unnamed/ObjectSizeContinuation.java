/*
 * Suspension frame for the owner's getObjectSize. invokeSuspend stores the resumed value, sets
 * label's sign bit and re-enters the method with 0 and this frame.
 */
package unnamed;

public final class ObjectSizeContinuation extends Continuation2 {
    public Object result;
    public int label;
    public final NikonPtpSession owner;

    public ObjectSizeContinuation(NikonPtpSession owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.getObjectSize(0, this);
    }
}
