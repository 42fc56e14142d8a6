/*
 * A coroutine Job that can't be cancelled or completed. It always reports active and not
 * completed, and cancel does nothing. Completion handlers and child attachments are discarded, and
 * NonDisposableHandle comes back in their place. getCancellationException, join and onJoin only
 * make sense for a job that ends, so they throw instead. One shared instance is built with
 * ArrayParser.jobKey as its context key.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.NonDisposableHandle;
import kotlinx.coroutines.selects.SelectClause0;

public final class NonCancellableJob extends AbstractCoroutineContextElement implements Job {
    public static final NonCancellableJob instance = new NonCancellableJob(ArrayParser.jobKey);

    public NonCancellableJob(CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler) {
        return NonDisposableHandle.INSTANCE;
    }

    /**
     * Ignores the cause entirely, so isActive stays true and isCancelled false afterwards.
     */
    @Override
    public final void cancel(CancellationException cause) {}

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final kotlinx.coroutines.ChildHandle attachChild(ChildJob child) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final CancellationException getCancellationException() {
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final DisposableHandle invokeOnCompletion(Function1 clause) {
        return NonDisposableHandle.INSTANCE;
    }

    /**
     * Throws instead of suspending, because this job never completes and a join could never
     * resume.
     */
    @Override
    public final Object join(Continuation uninterceptedOrReturn) {
        throw new UnsupportedOperationException("This job is always active");
    }

    /**
     * false says this call started nothing; the job already counts as active.
     */
    @Override
    public final boolean start() {
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }

    @Override
    public final Job getParent() {
        return null;
    }

    @Override
    public final boolean isCompleted() {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final Sequence<Job> getChildren() {
        return SequencesKt.emptySequence();
    }

    @Override
    public final SelectClause0 getOnJoin() {
        throw new UnsupportedOperationException("This job is always active");
    }

    /**
     * Returns other unchanged, so this job is dropped from the result.
     */
    @Override
    public final Job plus(Job other) {
        return other;
    }
}
