/*
 * A growable List kept in a plain array plus a count of used slots, where every mutator first
 * checks the mutable flag and throws UnsupportedOperationException when it is false. Reads go
 * through get, which bounds-checks against size rather than the array length, so slots past size
 * are never returned. When the array is full, add grows it to size*3/2+1. The bulk methods
 * (addAll, removeAll, retainAll, clear) pass the flag check and then defer to AbstractList, which
 * works through add(int, E), remove(int) and set. mutableCopyWithCapacity gives a separate mutable
 * list over a copied array.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public final class ArrayBackedList<E> extends AbstractList<E> implements RandomAccess, RandomAccessMarker {
    /**
     * Shared immutable empty list over a zero-length array, so any mutator on it throws.
     */
    public static final ArrayBackedList EMPTY = new ArrayBackedList(new Object[0], 0, false);

    /**
     * size counts the used slots and array.length is the capacity; the code relies on size <=
     * array.length.
     */
    public boolean mutable;
    public E[] array;
    public int size;

    /**
     * The array is stored as given, not copied, and size is not checked against its length, so the
     * caller must pass a consistent pair.
     */
    public ArrayBackedList(E[] array, int size, boolean mutable) {
        this.mutable = mutable;
        this.array = array;
        this.size = size;
    }

    @Override
    public final void add(int index, E element) {
        this.ensureMutable();
        // index may equal size, which appends at the end.
        if (index < 0 || index > this.size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + this.size);
        }

        // When there is spare capacity, the tail shifts right by one in place to open a gap at
        // index.
        if (this.size < this.array.length) {
            System.arraycopy(this.array, index, this.array, index + 1, this.size - index);
        } else {
            // Growth example: a full array of 4 becomes 4*3/2+1 = 7 slots, and a full empty array
            // becomes 1. The prefix and the tail are copied around the gap in a single pass.
            E[] newArray = (E[]) new Object[this.size * 3 / 2 + 1];
            System.arraycopy(this.array, 0, newArray, 0, index);
            System.arraycopy(this.array, index, newArray, index + 1, this.size - index);
            this.array = newArray;
        }

        this.array[index] = element;
        ++this.size;
        ++this.modCount;
    }

    @Override
    public final boolean addAll(Collection<? extends E> c) {
        this.ensureMutable();
        // AbstractList.addAll inserts each element through add(int, E), which runs its own checks
        // again.
        return super.addAll(c);
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + this.size);
        }
    }

    public final void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        this.ensureMutable();
        super.clear();
    }

    /**
     * capacity must be at least size. Arrays.copyOf pads the new array with nulls, and the copy is
     * always mutable whatever this list's flag is.
     */
    public final ArrayBackedList<E> mutableCopyWithCapacity(int capacity) {
        if (capacity < this.size) {
            throw new IllegalArgumentException();
        }
        return new ArrayBackedList<>(Arrays.copyOf(this.array, capacity), this.size, true);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof List)) {
            return false;
        }
        // Lists without random access fall back to AbstractList's iterator-based comparison.
        if (!(o instanceof RandomAccess)) {
            return super.equals(o);
        }
        List other = (List) o;
        int size = this.size();
        if (size != other.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            // Each of this list's elements has its equals called directly, so elements are
            // expected to be non-null.
            if (!this.get(i).equals(other.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final E get(int index) {
        this.checkIndex(index);
        return this.array[index];
    }

    @Override
    public final int hashCode() {
        int size = this.size();
        int hash = 1;

        // Same formula as List.hashCode. For example, [a, b] gives (31 + a.hashCode()) * 31 +
        // b.hashCode(), and an empty list gives 1.
        for (int i = 0; i < size; ++i) {
            hash = hash * 31 + this.get(i).hashCode();
        }

        return hash;
    }

    @Override
    public final E remove(int index) {
        this.ensureMutable();
        this.checkIndex(index);
        E value = this.array[index];
        // Removing the last element needs no shift; decrementing size is enough to hide that slot.
        if (index < this.size - 1) {
            System.arraycopy(this.array, index + 1, this.array, index, this.size - index - 1);
        }

        --this.size;
        ++this.modCount;
        return value;
    }

    @Override
    public final boolean removeAll(Collection<?> c) {
        this.ensureMutable();
        return super.removeAll(c);
    }

    @Override
    public final boolean retainAll(Collection<?> c) {
        this.ensureMutable();
        return super.retainAll(c);
    }

    @Override
    public final E set(int index, E element) {
        this.ensureMutable();
        this.checkIndex(index);
        E value = this.array[index];
        this.array[index] = element;
        ++this.modCount;
        return value;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean addAll(int index, Collection<? extends E> c) {
        this.ensureMutable();
        return super.addAll(index, c);
    }

    @Override
    public final boolean remove(Object o) {
        this.ensureMutable();
        // indexOf comes from AbstractList and scans through get, so only the first equal element
        // is removed.
        int index = this.indexOf(o);
        if (index != -1) {
            this.remove(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean add(E e) {
        this.ensureMutable();
        // Growth keeps capacity strictly increasing: 0 becomes 1, 1 becomes 2, and 2 becomes 4.
        if (this.size == this.array.length) {
            this.array = Arrays.copyOf(this.array, this.size * 3 / 2 + 1);
        }

        this.array[this.size++] = e;
        ++this.modCount;
        return true;
    }
}
