/*
 * Adapts two kinds of backing store to java.util.Collection, chosen once by kind: 0 treats source
 * as a read-only Object[], and any other value treats it as a Collection2, which is read and
 * changed through indexOfValue, valueAt, removeAt and count. Every method switches on kind. In the
 * array case each mutator throws UnsupportedOperationException with a read-only message, while in
 * the other case removal and clearing write through to the backing collection. add and addAll
 * throw in both cases, so the view can shrink its source but never grow it.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

public final class CollectionView implements java.util.Collection {
    /**
     * Selects the backing type. source must match it, because every method casts source without
     * checking, so a mismatch ends in ClassCastException.
     */
    public final int kind;
    public final Object source;

    public CollectionView(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final boolean add(Object obj) {
        // Both branches throw; only the message differs, present for the array case and absent
        // otherwise.
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(java.util.Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                ((Collection2) this.source).clear();
                break;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                return ArrayUtils.contains((Object[]) this.source, obj);
            default:
                // A negative index from indexOfValue means the value is absent.
                return ((Collection2) this.source).indexOfValue(obj) >= 0;
        }
    }

    @Override
    public final boolean containsAll(java.util.Collection collection) {
        switch (this.kind) {
            case 0:
                // Calling getClass forces a NullPointerException for a null argument before the
                // loop starts.
                collection.getClass();
                if (!collection.isEmpty()) {
                    Iterator it = collection.iterator();
                    while (it.hasNext()) {
                        if (!ArrayUtils.contains((Object[]) this.source, it.next())) {
                            return false;
                        }
                    }
                }
                return true;
            default:
                // Here each element is checked through this view's own contains, so lookups go
                // through indexOfValue; an empty argument returns true.
                Iterator it2 = collection.iterator();
                while (it2.hasNext()) {
                    if (!contains(it2.next())) {
                        return false;
                    }
                }
                return true;
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return ((Object[]) this.source).length == 0;
            default:
                return ((Collection2) this.source).isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                Object[] array = (Object[]) this.source;
                return new ReadOnlyIterator(1, array);
            default:
                return new ElementIterator((Collection2) this.source, 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                IndexedCollectionBase indexedCollectionBase = (Collection2) this.source;
                // Only the index that indexOfValue reports is removed, so one call drops at most
                // one equal value.
                int index = indexedCollectionBase.indexOfValue(obj);
                if (index < 0) {
                    return false;
                }
                indexedCollectionBase.removeAt(index);
                return true;
        }
    }

    @Override
    public final boolean removeAll(java.util.Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                IndexedCollectionBase indexedCollectionBase = (Collection2) this.source;
                // The loop bound is copied from count and lowered by one with every removal, and
                // i2 is stepped back so the same slot is read again after removeAt. The result is
                // true when at least one value was removed.
                int i = indexedCollectionBase.count;
                boolean z = false;
                int i2 = 0;
                while (i2 < i) {
                    if (collection.contains(indexedCollectionBase.valueAt(i2))) {
                        indexedCollectionBase.removeAt(i2);
                        i2--;
                        i--;
                        z = true;
                    }
                    i2++;
                }
                return z;
        }
    }

    @Override
    public final boolean retainAll(java.util.Collection collection) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                IndexedCollectionBase indexedCollectionBase = (Collection2) this.source;
                // Same walk as removeAll with the test inverted: values absent from the argument
                // are removed.
                int i = indexedCollectionBase.count;
                boolean z = false;
                int i2 = 0;
                while (i2 < i) {
                    if (!collection.contains(indexedCollectionBase.valueAt(i2))) {
                        indexedCollectionBase.removeAt(i2);
                        i2--;
                        i--;
                        z = true;
                    }
                    i2++;
                }
                return z;
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((Object[]) this.source).length;
            default:
                return ((Collection2) this.source).count;
        }
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        switch (this.kind) {
            case 0:
                // A null argument throws here before ObjectUtils.toArray builds the result from
                // this view.
                objArr.getClass();
                return ObjectUtils.toArray(this, objArr);
            default:
                IndexedCollectionBase indexedCollectionBase = (Collection2) this.source;
                int i = indexedCollectionBase.count;
                // Follows the toArray(T[]) contract: an array shorter than count is replaced by a
                // new one of the same component type, exactly count long, and a longer one gets
                // null at index count. For count 2 and a length-5 argument, slots 0 and 1 get
                // values, slot 2 becomes null, and slots 3 and 4 keep their old contents.
                if (objArr.length < i) {
                    objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
                }
                for (int i2 = 0; i2 < i; i2++) {
                    objArr[i2] = indexedCollectionBase.valueAt(i2);
                }
                if (objArr.length > i) {
                    objArr[i] = null;
                }
                return objArr;
        }
    }

    @Override
    public final Object[] toArray() {
        switch (this.kind) {
            case 0:
                Object[] objArr = (Object[]) this.source;
                // When source is exactly an Object[] it is returned itself, so writes to the
                // result reach the backing array; an array of a narrower type such as String[] is
                // copied into a new Object[] of the same length.
                return objArr.getClass().equals(Object[].class) ? objArr : Arrays.copyOf(objArr, objArr.length, Object[].class);
            default:
                IndexedCollectionBase indexedCollectionBase = (Collection2) this.source;
                int i = indexedCollectionBase.count;
                // Builds a new array holding count values in index order.
                Object[] objArr2 = new Object[i];
                for (int i2 = 0; i2 < i; i2++) {
                    objArr2[i2] = indexedCollectionBase.valueAt(i2);
                }
                return objArr2;
        }
    }
}
