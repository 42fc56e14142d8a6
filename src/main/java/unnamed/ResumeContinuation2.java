/*
 * A continuation that keeps a suspended readRating call's state between suspensions. On resume it
 * stores the result and calls owner.readRating again with itself.
 */
package unnamed;

public final class ResumeContinuation2 extends Continuation2 {

    public NikonPtpSession state;

    public Object result;

    public int label;
    public int resultFlags;
    public int suspendCount;

   public final GalleryIndex owner;

    public ResumeContinuation2(GalleryIndex owner, Continuation2 continuation2) {
        super(continuation2);

        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.resultFlags |= Integer.MIN_VALUE;
        
        return this.owner.readRating(null, 0, null, this);
    }
}
