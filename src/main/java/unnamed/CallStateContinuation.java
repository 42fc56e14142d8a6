/*
 * Keeps the strings, collections, iteration position and counters that
 * CameraGroupManager.configureGroup needs across a suspension. invokeSuspend stores the resumed
 * value, sets the highest bit of resultState, and calls configureGroup again with null for its
 * four arguments and this object.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CallStateContinuation extends Continuation2 {
    public String tag;
    public String label;
    public String value;
    public List items;
    public CameraGroup firstSource;
    public CameraGroup secondSource;
    public Set seenKeys;
    public Iterator iterator;
    public CameraInfo callback;
    public int stage;
    public int retryCount;
    public Object result;
    public int resultState;
    public final CameraGroupManager owner;

    public CallStateContinuation(CameraGroupManager owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.configureGroup(null, null, null, null, this);
    }
}
