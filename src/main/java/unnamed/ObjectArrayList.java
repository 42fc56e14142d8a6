/*
 * Array-backed List that grows by about one and a half times. A flag passed to the superclass
 * decides whether changes are allowed, and each mutator calls checkMutable first. Each structural
 * or set change increments modCount.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.RandomAccess;

public final class ObjectArrayList extends MutableListBase implements RandomAccess {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Shared empty list built with the flag false. mutableCopyWithCapacity passes true for its
     * copies.
     */
    public static final ObjectArrayList EMPTY_LIST = new ObjectArrayList(EMPTY_ARRAY, 0, false);
    public Object[] data;
    public int size;

    public ObjectArrayList(Object[] objectArr, int i, boolean z) {
        super(z);
        this.data = objectArr;
        this.size = i;
    }

    /**
     * Valid indices are 0..size-1. Out-of-range values are reported through
     * Logger2.indexOutOfBounds.
     */
    public final void checkIndex(int i) {
        if (i < 0 || i >= this.size) {
            Logger2.indexOutOfBounds(MessageFormat.concat("Index:", i, ", Size:", this.size));
        }
    }

    @Override
    public boolean add(Object obj) {
        checkMutable();
        int i = this.size;
        Object[] objArr = this.data;
        Object[] objObjectArr;
        int length = objArr.length;
        if (i == length) {
            // Growth goes to max(len*3/2+1, 10). For example, 0 grows to 10 and 10 grows to 16.
            Object[] objectArrCopyOf = Arrays.copyOf(this.data, Math.max((length * 3) / 2 + 1, 10));
            objObjectArr = objectArrCopyOf;
            this.data = objectArrCopyOf;
        } else {
            objObjectArr = objArr;
        }
        objObjectArr[this.size] = obj;
        this.size++;
        this.modCount++;
        return true;
    }

    @Override
    public void add(int i, Object obj) {
        checkMutable();
        // Index size is allowed and appends. The bounds here are 0..size, not checkIndex's range.
        if (i < 0 || i > this.size) {
            Logger2.indexOutOfBounds(MessageFormat.concat("Index:", i, ", Size:", this.size));
            return;
        }
        int i2 = this.size;
        int i3 = i + 1;
        Object[] objArr = this.data;
        int length = objArr.length;
        if (i2 < length) {
            System.arraycopy(objArr, i, objArr, i3, i2 - i);
        } else {
            // When full, the old contents are copied into the new array in two parts, leaving slot
            // i free for the inserted element.
            Object[] objArr2 = new Object[Math.max((length * 3) / 2 + 1, 10)];
            System.arraycopy(this.data, 0, objArr2, 0, i);
            System.arraycopy(this.data, i, objArr2, i3, this.size - i);
            this.data = objArr2;
        }
        this.data[i] = obj;
        this.size++;
        this.modCount++;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof List)) {
            return false;
        }
        // Lists without RandomAccess are compared by the superclass. Lists with it are compared
        // index by index after a size check, reading the backing array directly when the other
        // list is also an ObjectArrayList.
        if (!(other instanceof RandomAccess)) {
            return super.equals(other);
        }
        List list = (List) other;
        int i = this.size;
        if (i != list.size()) {
            return false;
        }
        if (!(other instanceof ObjectArrayList)) {
            for (int i2 = 0; i2 < i; i2++) {
                if (!this.data[i2].equals(list.get(i2))) {
                    return false;
                }
            }
            return true;
        }
        ObjectArrayList objectArrayList = (ObjectArrayList) other;
        for (int i3 = 0; i3 < i; i3++) {
            if (!this.data[i3].equals(objectArrayList.data[i3])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object get(int i) {
        checkIndex(i);
        return this.data[i];
    }

    @Override
    public int hashCode() {
        int i = this.size;
        int i2 = 1;
        for (int i3 = 0; i3 < i; i3++) {
            // Uses the standard List hash: start at 1, then multiply by 31 and add each element's
            // hash in order.
            i2 = (i2 * 31) + this.data[i3].hashCode();
        }
        return i2;
    }

    @Override
    public Object remove(int i) {
        checkMutable();
        checkIndex(i);
        Object[] objArr = this.data;
        Object obj = objArr[i];
        int i2 = this.size;
        if (i < i2 - 1) {
            // Shifts the elements after i left by one. No shift is needed when the last element is
            // removed.
            System.arraycopy(objArr, i + 1, objArr, i, (i2 - i) - 1);
        }
        this.size--;
        this.modCount++;
        return obj;
    }

    @Override
    public Object set(int i, Object obj) {
        checkMutable();
        checkIndex(i);
        Object[] objArr = this.data;
        Object obj2 = objArr[i];
        objArr[i] = obj;
        this.modCount++;
        return obj2;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public RandomAccessMarker mutableCopyWithCapacity(int i) {
        // The capacity must hold every current element. A capacity of 0 (possible only when empty)
        // reuses EMPTY_ARRAY, and the copy is always mutable.
        if (i < this.size) {
            throw new IllegalArgumentException();
        }
        Object[] objArrCopyOf = i == 0 ? EMPTY_ARRAY : Arrays.copyOf(this.data, i);
        return new ObjectArrayList(objArrCopyOf, this.size, true);
    }
}
