/*
 * Holds the saved locals of a suspended GalleryIndex.setRating call, such as the iterator, lists,
 * index, size and session handler; invokeSuspend stores the result, sets label's sign bit and
 * re-enters setRating with nulls, 0 and this object.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class SetRatingContinuation extends Continuation2 {
  public final GalleryIndex owner;
  public int label;
  public List paths;
  public Object result;
  public short code;
  public Iterator iterator;
  public List pending;
  public int index;
  public int size;
  public List children;
  public NikonPtpSession handler;

  public SetRatingContinuation(final GalleryIndex galleryIndex, final Continuation2 completion) {
    super(completion);

    this.owner = galleryIndex;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    label |= Integer.MIN_VALUE;
    return this.owner.setRating(null, null, 0, this);
  }
}
