/*
 * Every send returns at once and never waits. bufferFor lets each send index keep its element.
 * trySend, under the channel's lock, either drops the new element (DROP_LATEST on a full buffer)
 * or buffers it and then receives away the oldest until the buffer fits again. deliver only wraps
 * trySend.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.BufferOverflow;

/**
 * A ChannelBuffer whose sends never wait: on a full buffer the oldest element (DROP_OLDEST) or
 * the new one (DROP_LATEST) is dropped. One slot with DROP_OLDEST is a conflated channel.
 */
public final class ChannelBuffered extends ChannelBuffer {
    public final BufferOverflow onBufferOverflow;

    public ChannelBuffered(int capacity, BufferOverflow onBufferOverflow) {
        super(capacity);
        if (onBufferOverflow == BufferOverflow.SUSPEND || capacity < 1) {
            throw new IllegalArgumentException("Buffered channel capacity must be at least 1 and drop on overflow, but " + capacity + " and " + onBufferOverflow + " were specified");
        }
        this.onBufferOverflow = onBufferOverflow;
    }

    @Override
    protected boolean bufferFor(long s) {
        return true;
    }

    @Override
    public Object trySend(Object element) {
        synchronized (this) {
            boolean full = getSendersCount() >= RECEIVERS.get(this) + this.capacity;
            // A closed channel still goes to super.trySend, so the caller gets CLOSED_RESULT
            // instead of a silent drop.
            if (full && this.onBufferOverflow == BufferOverflow.DROP_LATEST && !isClosedForSend()) {
                return Unit.INSTANCE;
            }
            Object result = super.trySend(element);
            // With capacity 1, senders 2 and receivers 0, one tryReceive drops the oldest element
            // and leaves receivers at 1.
            while (this.onBufferOverflow == BufferOverflow.DROP_OLDEST && getSendersCount() > RECEIVERS.get(this) + this.capacity) {
                tryReceive();
            }
            return result;
        }
    }

    @Override
    public Object deliver(Continuation continuation, Object element) {
        // The continuation is unused because trySend never suspends.
        Object result = trySend(element);
        if (result == CLOSED_RESULT) {
            throw sneakyThrow(getSendException());
        }
        return result;
    }
}
