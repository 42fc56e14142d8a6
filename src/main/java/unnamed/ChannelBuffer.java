package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.channels.ClosedReceiveChannelException;
import kotlinx.coroutines.channels.ClosedSendChannelException;

/**
 * A channel with a buffer of capacity elements (0: rendezvous, Integer.MAX_VALUE: unlimited).
 * Each send and each receive claims the next index of its own counter; send i and receive i meet
 * in cell i, which lies in segment i / SEGMENT_SIZE. A cell holds an element that waits for its
 * receiver, a sender or a receiver that waits for the other side, or the mark of how it ended.
 * Receivers claim their index without the lock (RECEIVERS); cells change under the channel's lock.
 */
public class ChannelBuffer implements AnalysisChannel {
    public static final AtomicLongFieldUpdater<ChannelBuffer> RECEIVERS = AtomicLongFieldUpdater.newUpdater(ChannelBuffer.class, "receivers");
    public static final AtomicReferenceFieldUpdater<ChannelBuffer, BufferSegment> RECEIVE_SEGMENT = AtomicReferenceFieldUpdater.newUpdater(ChannelBuffer.class, BufferSegment.class, "receiveSegment");
    public static final long closeHandlerOffset;
    /** What tryReceive and trySend answer when the channel is open but has nothing or no room. */
    public static final FailedState EMPTY = new FailedState();
    /** What receiving and sending answer once the channel is closed. */
    public static final ChannelClosed CLOSED_RESULT = new ChannelClosed();
    private static final Dispatcher BUFFERED = new Dispatcher("BUFFERED", 3);
    private static final Dispatcher DONE_RCV = new Dispatcher("DONE_RCV", 3);
    private static final Dispatcher INTERRUPTED_SEND = new Dispatcher("INTERRUPTED_SEND", 3);
    private static final Dispatcher INTERRUPTED_RCV = new Dispatcher("INTERRUPTED_RCV", 3);
    private static final int SIZE = ChannelConstants.SEGMENT_SIZE;

    static {
        try {
            closeHandlerOffset = Unsafe2.UNSAFE.objectFieldOffset(ChannelBuffer.class.getDeclaredField("closeHandler"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public final int capacity;
    public volatile long receivers;
    public volatile BufferSegment receiveSegment;
    /** null, the CloseHandler waiting for the close, or CLOSE_HANDLER_CLOSED / _INVOKED. */
    public volatile Object closeHandler;
    private volatile long senders;
    private volatile boolean closed;
    private volatile Throwable closeCause;
    private BufferSegment sendSegment;
    private BufferSegment tail;

    /** A receiveCatching call waiting in a cell: it is told of the close by CLOSED_RESULT. */
    private static final class Receiver {
        final CancellableContinuationImpl cont;

        Receiver(CancellableContinuationImpl cont) {
            this.cont = cont;
        }
    }

    /** A send waiting for room, with its element. */
    private static final class Sender {
        final CancellableContinuationImpl cont;
        final Object element;

        Sender(CancellableContinuationImpl cont, Object element) {
            this.cont = cont;
            this.element = element;
        }
    }

    public ChannelBuffer(int capacity) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Invalid channel capacity: " + capacity + ", should be >=0");
        }
        this.capacity = capacity;
        BufferSegment first = new BufferSegment(0L, null, this);
        this.receiveSegment = first;
        this.sendSegment = first;
        this.tail = first;
    }

    public final long getSendersCount() {
        return this.senders;
    }

    public final boolean isClosedForSend() {
        return this.closed;
    }

    /** Closed, and every element sent before the close was received (or dropped by a cancel). */
    public final boolean isClosedForReceive() {
        return this.closed && RECEIVERS.get(this) >= this.senders;
    }

    public final Throwable getCloseCause() {
        return this.closeCause;
    }

    public final Throwable getReceiveException() {
        Throwable cause = this.closeCause;
        return cause != null ? cause : new ClosedReceiveChannelException("Channel was closed");
    }

    public final Throwable getSendException() {
        Throwable cause = this.closeCause;
        return cause != null ? cause : new ClosedSendChannelException("Channel was closed");
    }

    // The segment with the given id, walking on from start (created where nobody reached it yet);
    // null when start lies past it.
    private synchronized BufferSegment segmentAt(long id, BufferSegment start) {
        BufferSegment segment = start;
        while (segment.id < id) {
            BufferSegment next = segment.getNext();
            if (next == null) {
                next = new BufferSegment(segment.id + 1, segment, this);
                segment.trySetNext(next);
                this.tail = next;
            }
            segment = next;
        }
        return segment.id == id ? segment : null;
    }

    /** The receive side's segment with the given id; the receive segment moves on to it. */
    public final synchronized BufferSegment findSegment(long id, BufferSegment start) {
        BufferSegment segment = segmentAt(id, start);
        if (segment != null && this.receiveSegment.id < segment.id) {
            this.receiveSegment = segment;
        }
        return segment;
    }

    /**
     * Receive r's step on its cell: the element, SUSPEND_NO_WAITER when none is there yet and no
     * waiter was handed in, SUSPENDED when waiter now waits there, FAILED when the cell gives
     * nothing (its sender gave up, or the channel closed before a sender came).
     */
    public final synchronized Object updateCell(BufferSegment segment, int index, long r, Object waiter) {
        // Receive r makes room for send r + capacity, which may be waiting for it.
        if (this.capacity != Integer.MAX_VALUE) {
            expandBuffer(r + this.capacity, segment);
        }
        Object state = segment.states[index];
        if (state == null) {
            if (r >= this.senders) {
                if (this.closed) {
                    segment.states[index] = ChannelConstants.CLOSED;
                    return ChannelConstants.FAILED;
                }
                if (waiter == null) {
                    return ChannelConstants.SUSPEND_NO_WAITER;
                }
                segment.states[index] = waiter;
                return ChannelConstants.SUSPENDED;
            }
        } else if (state == BUFFERED) {
            Object element = segment.elements[index];
            segment.elements[index] = null;
            segment.states[index] = DONE_RCV;
            return element;
        } else if (state instanceof Sender) {
            Sender sender = (Sender) state;
            segment.states[index] = DONE_RCV;
            if (tryResume(sender.cont, Unit.INSTANCE)) {
                return sender.element;
            }
        }
        return ChannelConstants.FAILED;
    }

    // A send waiting at index b now fits the buffer: its element is kept and the send goes on.
    // A send that gave up at b passes the room on to the next index.
    private void expandBuffer(long b, BufferSegment from) {
        while (b < this.senders) {
            BufferSegment segment = segmentAt(b / SIZE, from);
            int index = (int) (b % SIZE);
            Object state = segment.states[index];
            if (state instanceof Sender) {
                Sender sender = (Sender) state;
                if (tryResume(sender.cont, Unit.INSTANCE)) {
                    segment.elements[index] = sender.element;
                    segment.states[index] = BUFFERED;
                    return;
                }
                segment.states[index] = INTERRUPTED_SEND;
            } else if (state != INTERRUPTED_SEND) {
                return;
            }
            b++;
            from = segment;
        }
    }

    /** Whether send s keeps its element without a receiver: it lies within the buffer. */
    protected boolean bufferFor(long s) {
        return this.capacity == Integer.MAX_VALUE || s < RECEIVERS.get(this) + this.capacity;
    }

    // Claims send indexes until a cell takes the element: Unit, SUSPENDED (cont waits in the
    // cell), EMPTY (no room and no cont) or CLOSED_RESULT.
    private synchronized Object sendImpl(Object element, CancellableContinuationImpl cont) {
        while (!this.closed) {
            long s = this.senders;
            this.senders = s + 1;
            BufferSegment segment = segmentAt(s / SIZE, this.sendSegment);
            this.sendSegment = segment;
            int index = (int) (s % SIZE);
            Object state = segment.states[index];
            if (state == null) {
                if (bufferFor(s)) {
                    segment.elements[index] = element;
                    segment.states[index] = BUFFERED;
                    return Unit.INSTANCE;
                }
                if (cont == null) {
                    segment.states[index] = INTERRUPTED_SEND;
                    return EMPTY;
                }
                segment.states[index] = new Sender(cont, element);
                cont.invokeOnCancellation(segment, index);
                return ChannelConstants.SUSPENDED;
            }
            if (isReceiver(state)) {
                segment.states[index] = DONE_RCV;
                if (resumeReceiver(state, element)) {
                    return Unit.INSTANCE;
                }
            }
            // The receiver of this cell gave up: the element goes to the next index.
        }
        return CLOSED_RESULT;
    }

    @Override
    public Object trySend(Object element) {
        return sendImpl(element, null);
    }

    /** send: Unit, or the suspension marker while the element waits for room. */
    @Override
    public Object deliver(Continuation continuation, Object element) {
        SuspendedContinuation cont = AppLogger.reusableContinuation(Checks.intercepted(continuation));
        Object result = sendImpl(element, cont);
        if (result == ChannelConstants.SUSPENDED) {
            return cont.getResult();
        }
        if (result == CLOSED_RESULT) {
            throw sneakyThrow(getSendException());
        }
        return result;
    }

    /** Receives without waiting: the element, EMPTY when none is ready, CLOSED_RESULT when closed. */
    public final Object tryReceive() {
        BufferSegment segment = RECEIVE_SEGMENT.get(this);
        while (true) {
            if (isClosedForReceive()) {
                return CLOSED_RESULT;
            }
            if (RECEIVERS.get(this) >= this.senders) {
                return EMPTY;
            }
            long r = RECEIVERS.getAndIncrement(this);
            int index = (int) (r % SIZE);
            if (segment.id != r / SIZE) {
                BufferSegment found = findSegment(r / SIZE, segment);
                if (found == null) {
                    continue;
                }
                segment = found;
            }
            Object result;
            synchronized (this) {
                result = updateCell(segment, index, r, null);
                if (result == ChannelConstants.SUSPEND_NO_WAITER) {
                    // A later sender of this index skips the cell.
                    segment.states[index] = INTERRUPTED_RCV;
                    return EMPTY;
                }
            }
            if (result != ChannelConstants.FAILED) {
                segment.cleanPrev();
                return result;
            }
            if (r < this.senders) {
                segment.cleanPrev();
            }
        }
    }

    /** receiveCatching: the element, CLOSED_RESULT once closed, or the suspension marker. */
    public static Object acceptSuspending(ChannelBuffer channel, Continuation continuation) {
        BufferSegment segment = RECEIVE_SEGMENT.get(channel);
        while (!channel.isClosedForReceive()) {
            long r = RECEIVERS.getAndIncrement(channel);
            int index = (int) (r % SIZE);
            if (segment.id != r / SIZE) {
                BufferSegment found = channel.findSegment(r / SIZE, segment);
                if (found == null) {
                    continue;
                }
                segment = found;
            }
            Object result = channel.updateCell(segment, index, r, null);
            if (result == ChannelConstants.SUSPEND_NO_WAITER) {
                SuspendedContinuation cont = AppLogger.reusableContinuation(Checks.intercepted(continuation));
                result = channel.updateCell(segment, index, r, new Receiver(cont));
                if (result == ChannelConstants.SUSPENDED) {
                    cont.invokeOnCancellation(segment, index);
                    return cont.getResult();
                }
            }
            if (result != ChannelConstants.FAILED) {
                segment.cleanPrev();
                return result;
            }
            if (r < channel.senders) {
                segment.cleanPrev();
            }
        }
        return CLOSED_RESULT;
    }

    /** The sender or receiver waiting in the cell was cancelled. */
    final synchronized void onCellCancelled(BufferSegment segment, int index) {
        Object state = segment.states[index];
        if (state instanceof Sender) {
            segment.states[index] = INTERRUPTED_SEND;
        } else if (isReceiver(state)) {
            segment.states[index] = INTERRUPTED_RCV;
        }
    }

    @Override
    public final boolean close(Throwable cause) {
        return closeOrCancel(cause, false);
    }

    /**
     * Closes the channel: no send is taken any more, and receivers waiting for a send are told.
     * A cancel also drops the elements not yet received and fails their waiting senders. True
     * when this call closed the channel; its close handler runs then.
     */
    public final boolean closeOrCancel(Throwable cause, boolean cancel) {
        boolean closedNow;
        ArrayList<Object> waiters = new ArrayList<>();
        synchronized (this) {
            closedNow = !this.closed;
            if (closedNow) {
                this.closeCause = cause;
                this.closed = true;
            }
            for (BufferSegment segment = this.tail; segment != null; segment = segment.getPrev()) {
                for (int i = 0; i < SIZE; i++) {
                    Object state = segment.states[i];
                    if (isReceiver(state) || (cancel && (state == BUFFERED || state instanceof Sender))) {
                        segment.states[i] = ChannelConstants.CLOSED;
                        segment.elements[i] = null;
                        if (state != BUFFERED) {
                            waiters.add(state);
                        }
                    }
                }
            }
        }
        for (Object waiter : waiters) {
            if (waiter instanceof Sender) {
                ((Sender) waiter).cont.resumeWith(ResultKt.createFailure(getSendException()));
            } else {
                resumeReceiverClosed(waiter);
            }
        }
        if (closedNow) {
            invokeCloseHandler();
        }
        return closedNow;
    }

    private void invokeCloseHandler() {
        Object handler;
        do {
            handler = this.closeHandler;
        } while (!Unsafe2.UNSAFE.compareAndSwapObject(this, closeHandlerOffset, handler,
                handler == null ? ChannelConstants.CLOSE_HANDLER_CLOSED : ChannelConstants.CLOSE_HANDLER_INVOKED));
        if (handler instanceof CloseHandler) {
            ((CloseHandler) handler).invoke(this.closeCause);
        }
    }

    private static boolean isReceiver(Object state) {
        return state instanceof ChannelIteratorImpl || state instanceof Receiver || state instanceof CancellableContinuationImpl;
    }

    private static boolean tryResume(CancellableContinuationImpl cont, Object value) {
        Object token = cont.tryResume(value, null);
        if (token == null) {
            return false;
        }
        cont.completeResume(token);
        return true;
    }

    // Hands the element to a waiting receiver; false when it was cancelled meanwhile.
    private static boolean resumeReceiver(Object waiter, Object element) {
        if (waiter instanceof ChannelIteratorImpl) {
            ChannelIteratorImpl iterator = (ChannelIteratorImpl) waiter;
            SuspendedContinuation cont = iterator.continuation;
            iterator.continuation = null;
            iterator.state = element;
            if (tryResume(cont, Boolean.TRUE)) {
                return true;
            }
            iterator.state = ChannelConstants.NO_RESULT;
            return false;
        }
        return tryResume(waiter instanceof Receiver ? ((Receiver) waiter).cont : (CancellableContinuationImpl) waiter, element);
    }

    // A waiting iterator learns false (or the close cause), receiveCatching CLOSED_RESULT, and a
    // plain receive the receive exception.
    private void resumeReceiverClosed(Object waiter) {
        if (waiter instanceof ChannelIteratorImpl) {
            ChannelIteratorImpl iterator = (ChannelIteratorImpl) waiter;
            SuspendedContinuation cont = iterator.continuation;
            iterator.continuation = null;
            iterator.state = ChannelConstants.CLOSED;
            Throwable cause = this.closeCause;
            cont.resumeWith(cause == null ? Boolean.FALSE : ResultKt.createFailure(cause));
        } else if (waiter instanceof Receiver) {
            ((Receiver) waiter).cont.resumeWith(CLOSED_RESULT);
        } else {
            ((CancellableContinuationImpl) waiter).resumeWith(ResultKt.createFailure(getReceiveException()));
        }
    }

    // Rethrows any throwable without declaring it.
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
