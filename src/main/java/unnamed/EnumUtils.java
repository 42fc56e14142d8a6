package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Wraps an enum's values as Kotlin's EnumEntries list.
 */
public final class EnumUtils {
    private EnumUtils() {
    }

    public static <E extends Enum<E>> EnumEntries<E> wrapEnumValues(E[] values) {
        return EnumEntriesKt.enumEntries(values);
    }
}
