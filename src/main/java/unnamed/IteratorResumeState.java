package unnamed;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Continuation state for ListHandlers.handle, which runs a data store's migrations. It keeps the
 * iterator position across suspensions.
 */
public final class IteratorResumeState extends Continuation2 {

    public Serializable serializable;
    public Iterator iterator;
    public Object result;
    public int resumeFlags;
    public final ListHandlers owner;

    public IteratorResumeState(ListHandlers instance, Continuation2 continuation) {
        super(continuation);
        owner = instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeFlags |= 0x80000000;
        // The high bit marks a resumption. The null arguments are placeholders beside this saved
        // state.
        return owner.handle(null, null, this);
    }
}
