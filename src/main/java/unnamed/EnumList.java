package unnamed;

import java.util.AbstractList;

import kotlin.enums.EnumEntries;

/**
 * An enum's values as an unmodifiable list, in declaration order: Kotlin's EnumEntries.
 */
public final class EnumList<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E> {
    private final E[] values;

    public EnumList(E[] values) {
        this.values = values;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public E get(int index) {
        return values[index];
    }
}
