package unnamed;

/**
 * A waiter in a segment of a lock-free queue: told the segment and the index it waits at, so
 * that a cancellation can clear its cell.
 */
public interface ChannelIterator {
    void handle(ChannelCause segment, int index);
}
