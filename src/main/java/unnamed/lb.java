package unnamed;

import java.util.Arrays;

/**
 * Array helpers: membership by equality and a copy of a byte range.
 */
public final class lb {
    private lb() {
    }

    public static boolean containsElement(Object[] array, Object element) {
        for (Object item : array) {
            if (d20.isEqual(item, element)) {
                return true;
            }
        }
        return false;
    }

    /** Copies bytes from fromIndex (inclusive) to toIndex (exclusive). */
    public static byte[] y(byte[] data, int fromIndex, int toIndex) {
        if (toIndex > data.length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + data.length + ").");
        }
        return Arrays.copyOfRange(data, fromIndex, toIndex);
    }
}
