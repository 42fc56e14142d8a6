package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class ResumableContinuation
    implements CancellableHandle, ChannelIterator
{
    public final CancellableContinuation delegate;
    
    public final Mutex2 owner;
    
    public ResumableContinuation(Mutex2 mutex, CancellableContinuation continuation)
    {
        this.owner = mutex;
        this.delegate = continuation;
    }
    
    @Override
    public final CoroutineContext getContext()
    {
        return this.delegate.context;
    }
    
    @Override
    public final boolean isPending()
    {
        return this.delegate.getState() instanceof IncompleteState;
    }
    
    @Override
    public final void completeWith(Object token)
    {
        this.delegate.completeWith(token);
    }
    
    @Override
    public final void handle(ChannelCause cause, int index)
    {
        this.delegate.handle(cause, index);
    }
    
    @Override
    public final void resumeWith(Object result)
    {
        this.delegate.resumeWith(result);
    }
    
    @Override
    public final Dispatcher tryResume(Object value, FetchRange range)
    {
        Mutex2 mutex = this.owner;
        Dispatcher dispatcher = this.delegate.tryResume((UnitValue) value, new CallbackAdapter(mutex, this));
        if (dispatcher != null) {
            Mutex2.OWNER.set(mutex, null);
        }
        return dispatcher;
    }
}
