package unnamed;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Continuation state for CommandCodec.process. It keeps the iterator position across suspensions.
 */
public final class IteratorResumeState extends Continuation2 {

    public Serializable serializable;
    public Iterator iterator;
    public Object result;
    public int resumeFlags;
    public final CommandCodec owner;

    public IteratorResumeState(CommandCodec instance, Continuation2 continuation) {
        super(continuation);
        owner = instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        resumeFlags |= 0x80000000;
        // The high bit marks a resumption. The null arguments are placeholders beside this saved
        // state.
        return owner.process(null, null, this);
    }
}
