package unnamed;

public final class ChildHandle extends r20 implements zl {
    public final ParentField parent;

    public ChildHandle(ParentField parentField) {
        this.parent = parentField;
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        // Passes a child's failure on to the job and returns whether the job accepted it.
        return getJob().cancelFromChild(cause);
    }

    @Override
    public final boolean isCancellable() {
        return true;
    }

    @Override
    public final void cancelInternal(Throwable cause) {
        // Cancellation is reported to the parent together with this handle's job.
        this.parent.parentCancelled(getJob());
    }
}
