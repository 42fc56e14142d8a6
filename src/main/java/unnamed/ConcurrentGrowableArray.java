/*
 * Stores entries by index in an atomic reference array, where reads past the end yield null and
 * writes past the end swap in a larger copy.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Array of atomic references that grows when written past its end.
 */
public final class ConcurrentGrowableArray {
    /**
     * Volatile so that a grown array published by set is seen by later reads on other threads.
     */
    private volatile AtomicReferenceArray array;

    public ConcurrentGrowableArray(int initialSize) {
        this.array = new AtomicReferenceArray(initialSize);
    }

    public final int size() {
        AtomicReferenceArray array = this.array;
        int length = array.length();
        return length;
    }

    public final Object get(int index) {
        AtomicReferenceArray array = this.array;
        int length = array.length();
        if (index < length) {
            Object element = array.get(index);
            return element;
        } else {
            return null;
        }
    }

    public final void set(int index, ArrayEntry value) {
        AtomicReferenceArray array = this.array;
        int length = array.length();
        if (index < length) {
            array.set(index, value);
        } else {
            // The new length is the larger of index + 1 and twice the old length: from length 4,
            // index 5 gives 8 and index 20 gives 21; from length 0 it is index + 1.
            int requiredSize = index + 1;
            int doubledSize = length * 2;
            int newSize = requiredSize < doubledSize ? doubledSize : requiredSize;
            AtomicReferenceArray newArray = new AtomicReferenceArray(newSize);
            for (int i = 0; i < length; i++) {
                Object element = array.get(i);
                newArray.set(i, element);
            }
            newArray.set(index, value);
            this.array = newArray;
        }
    }
}
