/*
 * A read-only iterator that walks the MappedIterable's source and returns each element passed
 * through its transform. Each element is mapped only when next is called.
 */
package unnamed;

import java.util.Iterator;

public final class MappingIterator implements Iterator {
    public final Iterator sourceIterator;
    public final MappedIterable mapper;

    public MappingIterator(MappedIterable mappedIterable) {
        this.mapper = mappedIterable;
        // The source iterator is obtained once here, so this iterator advances through a single
        // pass of the source.
        this.sourceIterator = mappedIterable.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.sourceIterator.hasNext();
    }

    @Override
    public final Object next() {
        Object item = sourceIterator.next();
        return this.mapper.transform.invoke(item);
    }

    @Override
    public final void remove() {
        // remove always throws, so the source cannot be changed through this view.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
