/*
 * Reads by position, starting at index 0 and moving one element per successful next. The position
 * is never reset, so one instance traverses its source only once.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a List for kind 0 or an Object[] for any other kind. remove always throws.
 */
public class ReadOnlyIterator implements Iterator {
    public int index;
    public final int kind;
    public final Object source;

    public ReadOnlyIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                // The list size is read on every call, so elements added to the list during
                // iteration are reached.
                return index < ((java.util.List) source).size();
            default:
                return index < ((Object[]) source).length;
        }
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0:
                // The List path checks bounds itself, while the array path relies on the index
                // exception.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return ((java.util.List) source).get(index++);
            default:
                try {
                    return ((Object[]) source)[index++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so that a failed next leaves index at the array length.
                    // For example, with length 2, index goes 2 to 3 and back to 2, and hasNext
                    // stays false.
                    index--;
                    throw new NoSuchElementException(e.getMessage());
                }
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
