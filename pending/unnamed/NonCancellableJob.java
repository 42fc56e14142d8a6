package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A job that is always active and never cancelled. Completion handlers are never invoked and
 * receive a handle that does nothing.
 */
public final class NonCancellableJob extends JobSupport implements Job {
    /**
     * Shared instance; no state differs between uses.
     */
    public static final NonCancellableJob instance = new NonCancellableJob(ArrayParser.jobKey);

    public NonCancellableJob(ContextKey key) {
        super(key);
    }

    @Override
    public final DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, DispatchingFunction handler) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final void cancel(CancellationException cause) {}

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final ChildHandle attachChild(ParentField child) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final CancellationException getCancellationException() {
        // Throws because an always-active job never has a cancellation cause.
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final DisposableHandle onJoin(SuspendFunction clause) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final Object join(Continuation2 uninterceptedOrReturn) {
        // Throws rather than suspending, since the job would never complete.
        throw new UnsupportedOperationException("This job is always active");
    }

    @Override
    public final boolean start() {
        // False because the job counts as already started.
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }
}
