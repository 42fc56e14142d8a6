/*
 * Links a child job to its parent coroutine: cancelling this handle reports its job to the parent,
 * and a child's cancellation is passed on to the job.
 */
package unnamed;

public final class ChildHandle extends JobSupport implements kotlinx.coroutines.ChildHandle {
    public final BaseCoroutine parent;

    public ChildHandle(BaseCoroutine parentField) {
        this.parent = parentField;
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        return getJob().childCancelled(cause);
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }

    @Override
    public final void cancelInternal(Throwable cause) {
        this.parent.parentCancelled(getJob());
    }
}
