package unnamed;

import kotlin.enums.EnumEntries;

/**
 * Wraps an enum's values as Kotlin's EnumEntries list.
 */
public final class EnumEntriesSupport {
    private EnumEntriesSupport() {
    }

    public static <E extends Enum<E>> EnumEntries<E> entriesOf(E[] values) {
        return EnumUtils.wrapEnumValues(values);
    }
}
