/*
 * Resumption object for GalleryIndex.loadBulkIndex: invokeSuspend keeps the value it is resumed
 * with, sets the sign bit of stateFlags and calls loadBulkIndex(null, 0, this). The chain, items
 * and index fields are not set here.
 */
package unnamed;

import java.util.List;

public final class BulkIndexContinuation extends Continuation2 {
    public NikonPtpSession chain;
    public List items;
    public int index;
    public Object result;
    public int stateFlags;
    public final GalleryIndex service;

    public BulkIndexContinuation(GalleryIndex galleryIndex, Continuation2 continuation2) {
        super(continuation2);
        this.service = galleryIndex;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.service.loadBulkIndex(null, 0, this);
    }
}
