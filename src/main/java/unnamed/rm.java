package unnamed;

import java.util.List;
import kotlin.collections.ArraysKt;

/**
 * Kotlin's listOf over an array.
 */
public final class rm {
    private rm() {
    }

    public static List listOf(Object[] elements) {
        return ArraysKt.asList(elements);
    }
}
