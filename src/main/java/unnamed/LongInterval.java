package unnamed;

import java.util.Iterator;

/** The longs from first to last inclusive, in steps of one. */
public final class LongInterval implements Iterable<Long> {
    public final long first;
    public final long last;

    public LongInterval(long first, long last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Long> iterator() {
        return new LongRangeIterator(first, last);
    }
}
