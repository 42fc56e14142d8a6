/*
 * Keeps the session, two connection holders and the stage and index counters across suspensions;
 * on resume it stores the result, sets the sign bit of resumeFlags and calls readProtection with
 * null, 0 and itself.
 */
package unnamed;

// Continuation state for GalleryIndex.readProtection
public final class SuspendStateA extends Continuation2 {

    public NikonPtpSession callback;
    public ConnectionHolder secondValue;
    public ConnectionHolder firstValue;
    public int stage;
    public int index;
    public int savedStage;
    public int limit;
    public Object result;
    public int resumeFlags;
    public final GalleryIndex owner;

    public SuspendStateA(GalleryIndex instance, Continuation2 continuation) {
        super(continuation);
        owner = instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeFlags |= 0x80000000;
        return owner.readProtection(null, 0, this);
    }
}
