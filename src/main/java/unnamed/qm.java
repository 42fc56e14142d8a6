package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** List helpers of the compiled-in Kotlin collections, under the names the live view parser calls. */
public final class qm {
    private qm() {
    }

    /** The elements without repeats, in first-seen order. */
    public static <T> List<T> u(Iterable<? extends T> elements) {
        LinkedHashSet<T> seen = new LinkedHashSet<>();
        for (T element : elements) {
            seen.add(element);
        }
        return new ArrayList<>(seen);
    }

    /** The first element, or null for an empty list. */
    public static <T> T z(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
