/*
 * Pairs a KeyIterable with a reverse flag and a filter; each iterator() call returns a fresh
 * FilteredIterator that reads these fields from this instance.
 */
package unnamed;

import java.util.Iterator;

public final class FilteredIterable implements KeyIterable {
    public final KeyIterable source;
    public final boolean reverse;
    public final SuspendFunction filter;

    public FilteredIterable(KeyIterable source, boolean reverse, SuspendFunction filter) {
        this.source = source;
        this.reverse = reverse;
        this.filter = filter;
    }

    @Override
    public final Iterator iterator() {
        return new FilteredIterator(this);
    }
}
