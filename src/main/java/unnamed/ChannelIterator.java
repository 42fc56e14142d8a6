package unnamed;

import kotlinx.coroutines.internal.Segment;

/**
 * A waiter in a segment of a lock-free queue: told the segment and the index it waits at, so
 * that a cancellation can clear its cell.
 */
public interface ChannelIterator {
    void handle(Segment segment, int index);
}
