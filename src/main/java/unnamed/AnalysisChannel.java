package unnamed;

import kotlin.coroutines.Continuation;

/** The sending side of a channel: send (deliver), trySend and close. */
public interface AnalysisChannel {
    /** Kotlin's Unit when the element was taken, else a FailedState (a ChannelClosed when closed). */
    Object trySend(Object element);

    /** True when this call closed the channel. */
    boolean close(Throwable cause);

    /** Sends, suspending while the buffer is full; the suspension marker or Unit. */
    Object deliver(Continuation continuation, Object element);
}
