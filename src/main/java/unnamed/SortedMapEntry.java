/*
 * Key-value entry of a SortedEntryMap whose ordering follows its key, while equality and hashing
 * follow the Map.Entry rules, so it matches any entry with an equal key and value.
 */
package unnamed;

import java.util.Map;

public final class SortedMapEntry implements Map.Entry, Comparable {

    public final Comparable key;
    public final SortedEntryMap owner;
    /**
     * The only mutable field, changed through setValue.
     */
    public Object value;

    public SortedMapEntry(SortedEntryMap owner, Comparable key, Object value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    /**
     * Throws ClassCastException when other is not a SortedMapEntry, and NullPointerException when
     * this key is null.
     */
    @Override
    public final int compareTo(Object other) {
        SortedMapEntry otherEntry = (SortedMapEntry) other;
        return this.key.compareTo(otherEntry.key);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry otherEntry = (Map.Entry) obj;
        Object otherKey = otherEntry.getKey();
        boolean areKeysEqual = this.key == null ? otherKey == null : this.key.equals(otherKey);
        if (areKeysEqual) {
            Object v = this.value;
            Object otherValue = otherEntry.getValue();
            boolean areValuesEqual = v == null ? otherValue == null : v.equals(otherValue);
            if (areValuesEqual) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    /**
     * Key hash XOR value hash, with 0 for null, as Map.Entry requires; key "a" with a null value
     * hashes to "a".hashCode().
     */
    @Override
    public final int hashCode() {
        int keyHash = key == null ? 0 : key.hashCode();
        int valueHash = value == null ? 0 : value.hashCode();
        return keyHash ^ valueHash;
    }

    /**
     * owner.checkMutable runs first, so if it throws, the value stays unchanged.
     */
    @Override
    public final Object setValue(Object newValue) {
        owner.checkMutable();
        Object previousValue = value;
        value = newValue;
        return previousValue;
    }

    /**
     * Gives key=value, printing null as "null".
     */
    @Override
    public final String toString() {
        Object keyValue = key;
        Object valueValue = value;
        String entry = keyValue + "=" + valueValue;
        return entry;
    }
}
