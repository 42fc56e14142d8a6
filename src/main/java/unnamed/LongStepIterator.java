package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Steps from first towards last; hasMore is false once last has been passed. */
public final class LongStepIterator implements Iterator<Long> {
    private final long last;
    private final long step;
    private long next;
    public boolean hasMore;

    public LongStepIterator(long first, long last, long step) {
        this.last = last;
        this.step = step;
        this.next = first;
        this.hasMore = step > 0 ? first <= last : first >= last;
    }

    public long nextLong() {
        if (!hasMore) throw new NoSuchElementException();
        long value = next;
        if (value == last) {
            hasMore = false;
        } else {
            next += step;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Long next() {
        return nextLong();
    }
}
