/*
 * Declares a cancellable channel offering an iterator, a non-suspending tryReceive and an accept
 * taking a continuation.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;

public interface SuspendableSequence extends AnalysisChannel {
    ChannelDefaults DEFAULT = ChannelDefaults.instance;

    void cancel(CancellationException cancel);

    ChannelIteratorImpl iterator();

    Object tryReceive();

    Object accept(Continuation c);
}
