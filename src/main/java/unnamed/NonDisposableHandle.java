/*
 * A shared handle that does nothing. Dispose has no effect, no cancellation is ever claimed, and
 * there is no parent job.
 */
package unnamed;

import kotlinx.coroutines.Job;

public final class NonDisposableHandle implements Disposable, ParentJob {
    /**
     * One instance is shared by all users; the class has no state.
     */
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean isCancelledBy(Throwable th) {
        return false;
    }

    @Override
    public final Job getParent() {
        return null;
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
