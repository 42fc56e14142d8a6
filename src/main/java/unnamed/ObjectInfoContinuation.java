/*
 * Suspension frame for GalleryIndex.getObjectInfo that keeps position across suspensions.
 * invokeSuspend stores the result, sets label's sign bit and re-enters with placeholder arguments.
 */
package unnamed;

public final class ObjectInfoContinuation extends Continuation2 {
    public int position;
    public Object result;
    public int label;
    public final GalleryIndex owner;

    public ObjectInfoContinuation(GalleryIndex owner, Continuation2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.getObjectInfo(null, 0, this);
    }
}
