/*
 * Keeps the lists, iteration position, flag, session and stage of GalleryIndex.setProtection
 * across a suspension. Resuming stores the result, sets the highest bit of resultState, and calls
 * setProtection(null, null, false, this) again.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ListSuspendContinuation extends Continuation2 {
    public List firstList;
    public List secondList;
    public List thirdList;
    public boolean flag;
    public NikonPtpSession owner;
    public Iterator iterator;
    public int stage;

    public Object result;
    public int resultState;
    public final GalleryIndex owner2;

    public ListSuspendContinuation(GalleryIndex owner2, Continuation2 completion) {
        super(completion);
        this.owner2 = owner2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner2.setProtection(null, null, false, this);
    }
}
