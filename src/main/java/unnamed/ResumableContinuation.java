/*
 * Adapts a CancellableContinuationImpl that waits on a Mutex2 to the CancellableHandle and
 * ChannelIterator interfaces, passing context, completion, cancellation and resume calls straight
 * to the delegate. tryResume is the only method with its own logic: it attempts the resume with a
 * CallbackAdapter bound to the mutex, and clears the mutex owner when that attempt returns a
 * token.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.NotCompleted;
import kotlinx.coroutines.internal.Segment;

public final class ResumableContinuation
    implements CancellableHandle, ChannelIterator
{
    public final CancellableContinuationImpl delegate;
    
    public final Mutex2 owner;
    
    public ResumableContinuation(Mutex2 mutex, CancellableContinuationImpl continuation)
    {
        this.owner = mutex;
        this.delegate = continuation;
    }
    
    @Override
    public final CoroutineContext getContext()
    {
        return this.delegate.getContext();
    }
    
    @Override
    public final boolean isPending()
    {
        // Counts as pending while the delegate's state is still NotCompleted, meaning it has been
        // neither resumed nor cancelled.
        return this.delegate.getState$kotlinx_coroutines_core() instanceof NotCompleted;
    }
    
    @Override
    public final void completeWith(Object token)
    {
        this.delegate.completeResume(token);
    }
    
    @Override
    public final void handle(Segment cause, int index)
    {
        this.delegate.invokeOnCancellation(cause, index);
    }
    
    @Override
    public final void resumeWith(Object result)
    {
        this.delegate.resumeWith(result);
    }
    
    @Override
    public final Object tryResume(Object value, FetchRange range)
    {
        Mutex2 mutex = this.owner;
        Object dispatcher = this.delegate.tryResume((UnitValue) value, null, new CallbackAdapter(mutex, this));
        // A null result means the continuation was already resumed or cancelled, so the owner is
        // left as it is.
        if (dispatcher != null) {
            Mutex2.OWNER.set(mutex, null);
        }
        return dispatcher;
    }
}
