package unnamed;

/**
 * A receiver waiting in a ChannelBuffer cell: told the segment and the index it waits at, so that
 * its cancellation frees the cell.
 */
public interface SegmentWaiter {
    void invokeOnCancellation(BufferSegment segment, int index);
}
