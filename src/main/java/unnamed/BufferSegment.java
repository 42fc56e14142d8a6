package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;

/**
 * SEGMENT_SIZE cells of a ChannelBuffer: cell i of segment id stands for send and receive index
 * id * SEGMENT_SIZE + i. states[i] tells what the cell holds, elements[i] the element it keeps.
 */
public final class BufferSegment extends Segment<BufferSegment> {
    public final ChannelBuffer channel;
    public final Object[] states = new Object[ChannelConstants.SEGMENT_SIZE];
    public final Object[] elements = new Object[ChannelConstants.SEGMENT_SIZE];

    public BufferSegment(long id, BufferSegment prev, ChannelBuffer channel) {
        super(id, prev, 0);
        this.channel = channel;
    }

    @Override
    public int getNumberOfSlots() {
        return ChannelConstants.SEGMENT_SIZE;
    }

    /** The sender or receiver waiting in cell index was cancelled: the cell is given up. */
    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        this.channel.onCellCancelled(this, index);
    }
}
