package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** List operations that return a new list and leave their input unchanged. */
public final class ListOps {
    private ListOps() {
    }

    public static <T> ArrayList<T> plus(Collection<? extends T> list, T element) {
        ArrayList<T> result = new ArrayList<>(list.size() + 1);
        result.addAll(list);
        result.add(element);
        return result;
    }
}
