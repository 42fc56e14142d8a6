/*
 * Keeps the locals of ContextHolder.syncDevices (a set, a map, an iterator, a key and an int)
 * across suspension; invokeSuspend saves the resume value, sets label's top bit and re-enters
 * syncDevices with null and itself.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SetMapContinuation extends Continuation2 {
    public Set L$0;
    public Map L$1;
    public Iterator L$2;
    public NamedKey L$3;
    public int I$0;
    public Object result;
    public int label;
    public final ContextHolder this$0;

    public SetMapContinuation(ContextHolder repository2, Continuation2 completion) {
        super(completion);
        this.this$0 = repository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.syncDevices(null, this);
    }
}
