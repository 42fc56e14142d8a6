package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Array helpers the callers share under one name: ranges, membership, sets and lists of
 * elements, and joining bytes into text.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** Bytes from fromIndex (inclusive) to toIndex (exclusive). */
    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        if (toIndex > array.length) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + array.length + ").");
        }
        return Arrays.copyOfRange(array, fromIndex, toIndex);
    }

    /** Copies source[startIndex, endIndex) into destination at destinationOffset; the ranges may overlap. */
    public static void copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static boolean contains(Object[] array, Object element) {
        for (Object item : array) {
            if (Intrinsics.areEqual(item, element)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(char[] array, char element) {
        for (char item : array) {
            if (item == element) {
                return true;
            }
        }
        return false;
    }

    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }

    /** The distinct elements in their first order. */
    public static Set toSet(Object... elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }

    public static Set setOf(Object[] elements) {
        return toSet(elements);
    }

    public static List listOfNotNull(Object[] elements) {
        ArrayList result = new ArrayList();
        for (Object element : elements) {
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    /** The largest value, or null for an empty array. */
    public static Integer maxOrNull(int[] values) {
        if (values.length == 0) {
            return null;
        }
        int max = values[0];
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    /** Each byte through transform, separated by separator; mask is the callers' default-argument mask. */
    public static String joinToString(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append((CharSequence) transform.invoke(bytes[i]));
        }
        return builder.toString();
    }

    public static String joinBytes(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return joinToString(bytes, separator, transform, mask);
    }
}
