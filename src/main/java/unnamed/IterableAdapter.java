/*
 * Presents one stored value as a KeyIterable: kind 0 treats it as an Object array, 1 as an
 * Iterable, and any other kind as an Iterator.
 */
package unnamed;

import java.util.Iterator;

public final class IterableAdapter implements KeyIterable {
    public final int kind;
    public final Object value;

    public IterableAdapter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Iterator iterator() {
        int kind = this.kind;
        Object value = this.value;

        switch (kind) {
            case 0:
                return new ReadOnlyIterator(1, (Object[])value);
            case 1:
                return ((Iterable)value).iterator();
            default:
                // Each call returns the same stored Iterator, not a fresh one.
                return (Iterator)value;
        }
    }
}
