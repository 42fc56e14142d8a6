/*
 * Runs a coroutine whose lifecycle is tied to a channel buffer. Sending, receiving, iteration and
 * delivery all go straight to the buffer. Cancelling the coroutine cancels the buffer, an explicit
 * close closes it with a cause, and normal completion closes it with none. A cancellation cause
 * that closing cannot consume and that nothing else handled goes to the context's exception
 * handler. invokeOnClose lets exactly one close handler be installed, and runs it at once if the
 * buffer is already closed.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import sun.misc.Unsafe;

public final class HandlerJob extends BaseCoroutine implements SuspendableSequence, AnalysisChannel {
    /**
     * Buffer that carries every element and holds the close state and close handler.
     */
    public final ChannelBuffer handlerBridge;

    public HandlerJob(CoroutineContext coroutineContext, ChannelBuffer channelBuffer) {
        super(coroutineContext, true);
        this.handlerBridge = channelBuffer;
    }

    @Override
    public final void onCancelled(Throwable cause, boolean handled) {
        // The cause is reported only when closing the buffer with it returns false and it was not
        // handled elsewhere.
        if (this.handlerBridge.closeOrCancel(cause, false) || handled) {
            return;
        }
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
    }

    public final void handleCancel(CancellationException cancellationException) {
        // The buffer is cancelled first, with true, while close and onCancelled pass false; only
        // then is the coroutine itself cancelled.
        this.handlerBridge.closeOrCancel(cancellationException, true);
        cancelCoroutine(cancellationException);
    }

    @Override
    public final ChannelIteratorImpl iterator() {
        ChannelBuffer channelBuffer = this.handlerBridge;
        // getClass() here only forces a null check on the buffer.
        channelBuffer.getClass();
        return new ChannelIteratorImpl(channelBuffer);
    }

    @Override
    public final Object tryReceive() {
        return this.handlerBridge.tryReceive();
    }

    @Override
    public final Object trySend(Object element) {
        return this.handlerBridge.trySend(element);
    }

    @Override
    public final Object accept(Continuation combineCollector) {
        ChannelBuffer channelBuffer = this.handlerBridge;
        channelBuffer.getClass();
        return ChannelBuffer.acceptSuspending(channelBuffer, combineCollector);
    }

    public final void invokeOnClose(CloseHandler handler) {
        long offset;
        ChannelBuffer channelBuffer = this.handlerBridge;
        channelBuffer.getClass();
        offset = ChannelBuffer.closeHandlerOffset;
        Unsafe unsafe;
        // Tries to install the handler into an empty slot by compare-and-swap, retrying while the
        // slot still reads null.
        do {
            unsafe = Unsafe2.unsafe;
            if (unsafe.compareAndSwapObject(channelBuffer, offset, null, handler)) {
                return;
            }
        } while (unsafe.getObjectVolatile(channelBuffer, offset) == null);
        Object objectVolatile;
        // If the slot holds the closed marker, swaps it for the invoked marker and then runs the
        // handler with the close cause, so only one caller runs it.
        while (true) {
            objectVolatile = Unsafe2.unsafe.getObjectVolatile(channelBuffer, offset);
            Dispatcher dispatcher = ChannelConstants.CLOSE_HANDLER_CLOSED;
            if (objectVolatile != dispatcher) {
                break;
            }
            Dispatcher dispatcher2 = ChannelConstants.CLOSE_HANDLER_INVOKED;
            Unsafe unsafe2;
            do {
                unsafe2 = Unsafe2.unsafe;
                if (unsafe2.compareAndSwapObject(channelBuffer, offset, dispatcher, dispatcher2)) {
                    handler.invoke(channelBuffer.getCloseCause());
                    return;
                }
            } while (unsafe2.getObjectVolatile(channelBuffer, offset) == dispatcher);
        }
        // Otherwise a handler is already installed or was already run, and the conflict is passed
        // to Logger2 instead of registering this one.
        if (objectVolatile == ChannelConstants.CLOSE_HANDLER_INVOKED) {
            Logger2.error("Another handler was already registered and successfully invoked");
        } else {
            Logger2.errorWithValue("Another handler is already registered: ", objectVolatile);
        }
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        if (isCancelled()) {
            return;
        }
        // A null exception is replaced by a default JobCancellationException that names this job.
        if (cancellationException == null) {
            cancellationException = new JobCancellationException(cancellationExceptionMessage(), null, this);
        }
        handleCancel(cancellationException);
    }

    @Override
    public final boolean close(Throwable cause) {
        // Closes only the buffer, leaving the coroutine itself running.
        return this.handlerBridge.closeOrCancel(cause, false);
    }

    @Override
    public final void onCompleted(Object obj) {
        // Normal completion closes the buffer with no cause.
        this.handlerBridge.close(null);
    }

    @Override
    public final Object deliver(Continuation target, Object value) {
        return this.handlerBridge.deliver(target, value);
    }
}
