/*
 * Iterates the receive side of a ChannelBuffer. hasNext atomically claims a receive index, locates
 * its segment and cell, and tries to take the element there, storing it in state for next to
 * return. When the cell has no element yet, hasNext installs this iterator as the cell's waiter
 * with a reusable continuation and suspends until it is resumed with true or false, or with a
 * close cause. Calls must alternate: next consumes state and resets it to NO_RESULT, so calling
 * next without a preceding hasNext fails.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

public final class ChannelIteratorImpl implements SegmentWaiter {
    /**
     * Set only while hasNext is waiting on a cell, and cleared once an element or a close is
     * delivered.
     */
    public SuspendedContinuation continuation;
    public final ChannelBuffer channel;
    /**
     * Holds NO_RESULT, CLOSED, or the element fetched by hasNext that next has not yet consumed.
     */
    public Object state;

    public ChannelIteratorImpl(ChannelBuffer channel) {
        this.channel = channel;
        this.state = ChannelConstants.NO_RESULT;
    }

    // Receives the next element into state, suspending when none is ready yet.
    public final Object hasNext(Continuation2 frame) {
        try {
            Object state = this.state;
            Dispatcher noResult = ChannelConstants.NO_RESULT;
            boolean hasElement = true;
            // A held element makes hasNext return true without touching the channel. Only
            // NO_RESULT or CLOSED leads to a new receive attempt.
            if (state == noResult || state == ChannelConstants.CLOSED) {
                AtomicReferenceFieldUpdater receiveSegment = ChannelBuffer.RECEIVE_SEGMENT;
                ChannelBuffer channel = this.channel;
                BufferSegment segment = (BufferSegment) receiveSegment.get(channel);
                while (true) {
                    // Closing is checked before each claim. A close with a cause throws that
                    // cause; a close without one returns false.
                    if (channel.isClosedForReceive()) {
                        this.state = ChannelConstants.CLOSED;
                        Throwable cause = channel.getCloseCause();
                        if (cause != null) {
                            throw cause;
                        }
                        hasElement = false;
                        break;
                    }
                    // Each claim takes a unique global receive index. For a segment size of 32,
                    // index 70 maps to segment 2, cell 6.
                    long andIncrement = ChannelBuffer.RECEIVERS.getAndIncrement(channel);
                    long segmentSize = ChannelConstants.SEGMENT_SIZE;
                    long segmentId = andIncrement / segmentSize;
                    int cell = (int) (andIncrement % segmentSize);
                    BufferSegment segment2;
                    // If the needed segment cannot be found, the loop goes back to the top and
                    // claims a fresh index.
                    if (segment.id != segmentId) {
                        segment2 = channel.findSegment(segmentId, segment);
                        if (segment2 == null) {
                            continue;
                        }
                    } else {
                        segment2 = segment;
                    }
                    // The first attempt passes no waiter. FAILED means the cell is unusable and
                    // another index is claimed. SUSPEND_NO_WAITER means no element is there yet.
                    // Any other value is the element itself.
                    Object obj = channel.updateCell(segment2, cell, andIncrement, null);
                    Dispatcher suspended = ChannelConstants.SUSPENDED;
                    if (obj != suspended) {
                        Dispatcher failed = ChannelConstants.FAILED;
                        if (obj == failed) {
                            // Earlier segments are cleaned only when this index is below the
                            // number of senders.
                            if (andIncrement < channel.getSendersCount()) {
                                segment2.cleanPrev();
                            }
                            segment = segment2;
                            continue;
                        }
                        if (obj == ChannelConstants.SUSPEND_NO_WAITER) {
                            SuspendedContinuation cont = AppLogger.reusableContinuation(Checks.intercepted(frame));
                            resumed: {
                                try {
                                    // The continuation is stored before the cell is offered this
                                    // iterator as its waiter, so it is in place once the iterator
                                    // becomes visible in the cell.
                                    this.continuation = cont;
                                    Object obj2 = channel.updateCell(segment2, cell, andIncrement, this);
                                    // Waiter installed: a cancellation handler is registered for
                                    // this cell, and hasNext suspends through cont.
                                    if (obj2 == suspended) {
                                        invokeOnCancellation(segment2, cell);
                                    } else {
                                        if (obj2 == failed) {
                                            if (andIncrement < channel.getSendersCount()) {
                                                segment2.cleanPrev();
                                            }
                                            // The retry loop mirrors the outer loop, but always
                                            // offers this iterator as the waiter. For that reason
                                            // SUSPEND_NO_WAITER cannot be a valid answer here, and
                                            // it throws.
                                            BufferSegment segment3 = (BufferSegment) ChannelBuffer.RECEIVE_SEGMENT.get(channel);
                                            while (true) {
                                                // A close seen during the retry resumes the waiting
                                                // caller with false, or with the close cause as a
                                                // failure, and marks the state as CLOSED.
                                                if (channel.isClosedForReceive()) {
                                                    SuspendedContinuation waiting = this.continuation;
                                                    waiting.getClass();
                                                    this.continuation = null;
                                                    this.state = ChannelConstants.CLOSED;
                                                    Throwable cause = channel.getCloseCause();
                                                    if (cause == null) {
                                                        waiting.resumeWith(Boolean.FALSE);
                                                        break resumed;
                                                    }
                                                    waiting.resumeWith(ResultKt.createFailure(cause));
                                                    break resumed;
                                                }
                                                long retryIndex = ChannelBuffer.RECEIVERS.getAndIncrement(channel);
                                                long retrySegmentSize = ChannelConstants.SEGMENT_SIZE;
                                                long retrySegmentId = retryIndex / retrySegmentSize;
                                                int retryCell = (int) (retryIndex % retrySegmentSize);
                                                BufferSegment segment5;
                                                if (segment3.id != retrySegmentId) {
                                                    segment5 = channel.findSegment(retrySegmentId, segment3);
                                                    if (segment5 == null) {
                                                        continue;
                                                    }
                                                } else {
                                                    segment5 = segment3;
                                                }
                                                Object element = channel.updateCell(segment5, retryCell, retryIndex, this);
                                                if (element == ChannelConstants.SUSPENDED) {
                                                    invokeOnCancellation(segment5, retryCell);
                                                    break resumed;
                                                }
                                                if (element == ChannelConstants.FAILED) {
                                                    if (retryIndex < channel.getSendersCount()) {
                                                        segment5.cleanPrev();
                                                    }
                                                    segment3 = segment5;
                                                    continue;
                                                }
                                                if (element == ChannelConstants.SUSPEND_NO_WAITER) {
                                                    throw new IllegalStateException("unexpected");
                                                }
                                                // An element found on a retried cell is stored just
                                                // like a direct hit. The loop then exits and the
                                                // caller is resumed with true.
                                                segment5.cleanPrev();
                                                this.state = element;
                                                this.continuation = null;
                                                break;
                                            }
                                        } else {
                                            segment2.cleanPrev();
                                            this.state = obj2;
                                            this.continuation = null;
                                        }
                                        // Both element paths resume the caller with true and no
                                        // cancellation callback.
                                        cont.resume(Boolean.TRUE, (Function1) null);
                                    }
                                } catch (Throwable e) {
                                    // Any throwable releases the claimed reusable continuation
                                    // before it propagates.
                                    cont.releaseClaimed();
                                    throw e;
                                }
                            }
                            return cont.getResult();
                        }
                        // Immediate hit: earlier segments are cleaned, the element is held in
                        // state, and hasElement stays true.
                        segment2.cleanPrev();
                        this.state = obj;
                        break;
                    }
                    // With no waiter offered, SUSPENDED is not an expected answer from updateCell.
                    Logger2.fail("unreachable");
                    return null;
                }
            }
            return hasElement;
        } catch (Throwable thrown) {
            // Close causes and other checked throwables propagate unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void invokeOnCancellation(BufferSegment cause, int index) {
        // Cancellation is forwarded only while a continuation is still waiting.
        SuspendedContinuation cont = this.continuation;
        if (cont != null) {
            cont.invokeOnCancellation(cause, index);
        }
    }

    public final Object next() {
        try {
            Object state = this.state;
            Dispatcher noResult = ChannelConstants.NO_RESULT;
            if (state != noResult) {
                this.state = noResult;
                // Once hasNext has returned false, next throws the channel's receive exception
                // instead of returning a value.
                if (state == ChannelConstants.CLOSED) {
                    Throwable cause = this.channel.getReceiveException();
                    throw cause;
                }
                return state;
            }
            Logger2.fail("`hasNext()` has not been invoked");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
