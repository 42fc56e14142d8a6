/*
 * A two-argument function whose behavior depends on id, with the payload cast to a different type
 * in each case. With id 0 it folds over coroutine context elements and counts those that agree
 * with the collector's context, using CountingState as the payload. With any other id it searches
 * a CharSequence for any of the char[] payload's characters, starting at a given index.
 */
package unnamed;

import java.io.Serializable;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class CountingFunction implements BinaryFunction {

    /**
     * 0 selects context counting; every other value selects the character search.
     */
    public final int id;
    public final Serializable payload;

    public CountingFunction(int i, Serializable serializable) {
        this.id = i;
        this.payload = serializable;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.id) {
            case 0: {
                return invoke((Integer) obj, (CoroutineContext.Element) obj2);
            }
            default:
                return invoke((CharSequence) obj, ((Integer) obj2).intValue());
        }
    }

    // Counts context elements that match the collector's context; MIN_VALUE marks a mismatch.
    private int invoke(Integer i, CoroutineContext.Element contextElement) {
        CoroutineContext.Key key = contextElement.getKey();
        CountingState ref = (CountingState) payload;
        // The same key is looked up in the collector's context for comparison.
        CoroutineContext.Element contextElement2 = ref.collectContext.get(key);
        // For the Job key, the loop climbs from the emitting job through ScopeCoroutine parents
        // until it reaches the collector's job or a job that is not a ScopeCoroutine. For example,
        // an emission from a ScopeCoroutine whose parent is the collector's job stops at that job
        // and adds 1. Stopping anywhere else throws. When both jobs are absent, the count is left
        // unchanged.
        if (key == ArrayParser.JOB_KEY) {
            Job job = (Job) contextElement2;
            Job job2 = (Job) contextElement;
            Job job3 = null;
            while (job2 != null) {
                if (job2 == job || !(job2 instanceof ScopeCoroutine)) {
                    job3 = job2;
                    break;
                }
                job2 = job2.getParent();
            }
            if (job3 == job) {
                if (job != null) {
                    return i.intValue() + 1;
                }
                return i.intValue();
            }
            throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job3 + ", expected child of " + job + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
        } else if (contextElement != contextElement2) {
            return Integer.MIN_VALUE;
        } else {
            return i.intValue() + 1;
        }
    }

    private Object invoke(CharSequence charSequence, int i) {
        char[] cArr = (char[]) payload;
        // The final argument of indexOfAny is false. A match is returned as its index paired with
        // a length of 1, and no match returns null.
        int index = StringUtils.indexOfAny(charSequence, cArr, i, false);
        if (index < 0) {
            return null;
        }
        return new IndexPair(Integer.valueOf(index), Integer.valueOf(1));
    }
}
