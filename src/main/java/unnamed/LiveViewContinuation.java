/*
 * Suspension state for GalleryIndex.refreshIndex. Its public fields hold a session, sets, lists, a
 * query, a flag and three counters, and this class reads none of them. Resuming stores the
 * delivered value in result, sets the top bit of resultState and re-enters refreshIndex.
 */
package unnamed;

import java.util.List;
import java.util.Set;

public final class LiveViewContinuation extends Continuation2 {
    public NikonPtpSession controller;
    public Set keys;
    public List items;
    public ObjectQuery state;
    public List frames;
    public List entries;
    public Object first;
    public Object second;
    public Set seen;
    public boolean flag;
    public int index;
    public int count;
    public int step;
    public Object result;
    public int resultState;
    public final GalleryIndex galleryIndex;

    public LiveViewContinuation(GalleryIndex galleryIndex, Continuation2 continuation2) {
        super(continuation2);
        this.galleryIndex = galleryIndex;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;

        // Only this continuation carries data into the call; every other argument is null, false
        // or zero.
        return this.galleryIndex.refreshIndex(null, null, null, null, null, false, null, 0, 0, this);
    }
}
