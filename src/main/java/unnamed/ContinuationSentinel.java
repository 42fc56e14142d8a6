/*
 * Provides two shared marker continuations distinguished by kind. Kind 0 rejects any use as
 * already complete, while any other kind reports an empty context and silently ignores resumes.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ContinuationSentinel implements Continuation {
    /**
     * Kind 0 makes getContext and resumeWith throw IllegalStateException, and makes toString
     * return the completion message.
     */
    public static final ContinuationSentinel COMPLETED = new ContinuationSentinel(0);
    public static final ContinuationSentinel RESUMED = new ContinuationSentinel(1);
    public final int kind;

    public ContinuationSentinel(int kind) {
        this.kind = kind;
    }

    @Override
    public final CoroutineContext getContext() {
        switch (kind) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            default:
                // Any nonzero kind, such as RESUMED, runs with no context elements.
                return EmptyCoroutineContext.INSTANCE;
        }
    }

    @Override
    public final void resumeWith(Object result) {
        switch (kind) {
            case 0:
                throw new IllegalStateException("This continuation is already complete");
            default:
                // Resumes are dropped for nonzero kinds.
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "This continuation is already complete";
            default:
                return super.toString();
        }
    }

    private void discard(Object o) { }
}
