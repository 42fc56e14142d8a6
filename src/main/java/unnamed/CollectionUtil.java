package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Collection and rounding helpers the callers share under one name. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** A list to fill, finished with {@link #build}. */
    public static <E> MutableLutList<E> createListBuilder() {
        return new MutableLutList<>();
    }

    /** The filled list, read-only. */
    public static <E> List<E> build(MutableLutList<E> list) {
        return Collections.unmodifiableList(list);
    }

    /** The initial capacity for a list built from source: its size, or 10 when it has none. */
    public static int capacityFor(Iterable<?> source) {
        return source instanceof Collection ? ((Collection<?>) source).size() : 10;
    }

    /** The nearest int, halves rounded up; values beyond the int range are clamped. */
    public static int round(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) Math.round(value);
    }
}
