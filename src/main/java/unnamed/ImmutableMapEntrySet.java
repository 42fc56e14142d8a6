/*
 * Shows a map's entries as an immutable set. Iteration and array copying both go through the list
 * view built by createAsList, while contains asks the map itself.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableMapEntrySet extends ImmutableSet {
    public final transient Object[] entries;
    public final transient ImmutableMap map;
    /**
     * This is the count that size() returns; it is taken from the constructor, not computed from
     * entries.
     */
    public final transient int size;

    public ImmutableMapEntrySet(ImmutableMap immutableMap, Object[] objArr, int i) {
        super(1);
        this.map = immutableMap;
        this.entries = objArr;
        this.size = i;
    }

    @Override
    public final int copyIntoArray(Object[] copyTo) {
        return asList().copyIntoArray(copyTo);
    }

    @Override
    public final boolean contains(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry counts only if its value is non-null and equals the map's value for its
            // key, so key k paired with a different value, or with null, is not contained.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        return asList().listIterator(0);
    }

    @Override
    public final ImmutableList createAsList() {
        return new ImmutableMapEntryAsList(this);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
