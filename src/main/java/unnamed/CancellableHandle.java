package unnamed;

import kotlin.coroutines.Continuation;

/**
 * A continuation that can be cancelled: it tells whether it still waits, and resumes in two steps,
 * tryResume (which gives a token, or null when it no longer waits) and completeWith(token).
 */
public interface CancellableHandle extends Continuation {
    boolean isPending();

    Dispatcher tryResume(Object value, FetchRange onCancellation);

    void completeWith(Object token);
}
