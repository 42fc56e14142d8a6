/*
 * LinkedHashMap whose clear, put, putAll and remove first pass through ensureMutable, which throws
 * once isMutable is false. put and putAll reject null keys and values with a NullPointerException.
 * equals and hashCode treat byte[] values by content through hashOf and Arrays.equals, so maps
 * holding different arrays with the same bytes compare equal and hash alike.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FrozenLinkedMap2 extends LinkedHashMap {

    /**
     * Set true only by the no-arg constructor; a map built by the Map constructor keeps the
     * default false, so its four guarded mutators throw.
     */
    public boolean isMutable;

    static {
        new FrozenLinkedMap2().isMutable = false;
    }

    public FrozenLinkedMap2() {
        this.isMutable = true;
    }

    // Byte arrays hash by content; a zero content hash is mapped to 1.
    public static int hashOf(Object obj) {
        if (obj instanceof byte[]) {
            byte[] bArr = (byte[]) obj;
            int length = bArr.length;
            int a = ByteHashing.partialHash(length, 0, length, bArr);
            if (a == 0) {
                return 1;
            }
            return a;
        }
        // BoundScope keys or values make hashing throw UnsupportedOperationException; any other
        // object uses its own hashCode.
        if (!(obj instanceof BoundScope)) {
            return obj.hashCode();
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public final Set entrySet() {
        // An empty map hands out the shared empty set, so equals and hashCode on it loop zero
        // times.
        if (isEmpty()) {
            return Collections.EMPTY_SET;
        }
        return super.entrySet();
    }

    public final void ensureMutable() {
        if (!this.isMutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public final void clear() {
        ensureMutable();
        super.clear();
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals;
        if (obj instanceof Map) {
            Map map = (Map) obj;
            if (this == map) {
                return true;
            }
            if (size() != map.size()) {
                return false;
            }
            // Keys are looked up in the other map with its own containsKey and get; only values
            // get byte-array content comparison.
            Iterator it = entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (!map.containsKey(entry.getKey())) {
                    return false;
                }
                Object value = entry.getValue();
                Object obj2 = map.get(entry.getKey());
                if (value instanceof byte[] && obj2 instanceof byte[]) {
                    equals = Arrays.equals((byte[]) value, (byte[]) obj2);
                } else {
                    equals = value.equals(obj2);
                }
                if (!equals) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Iterator it = entrySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int keyHash = hashOf(entry.getKey());
            // Sums key hash XOR value hash per entry, so order does not matter and an empty map
            // hashes to 0.
            i += hashOf(entry.getValue()) ^ keyHash;
        }
        return i;
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        ensureMutable();
        if (obj != null) {
            if (obj2 != null) {
                return super.put(obj, obj2);
            }
            // throw null raises a NullPointerException, so a null value is rejected and a null key
            // is rejected below.
            throw null;
        }
        throw null;
    }

    @Override
    public final void putAll(Map map) {
        ensureMutable();
        // Checks every key and value before inserting any, so one null leaves the map unchanged.
        for (Object obj : map.keySet()) {
            if (obj == null) {
                throw null;
            }
            Object obj2 = map.get(obj);
            if (obj2 == null) {
                throw null;
            }
        }
        super.putAll(map);
    }

    @Override
    public final Object remove(Object obj) {
        ensureMutable();
        return super.remove(obj);
    }

    /**
     * Does not set isMutable, so the copy is frozen from the start.
     */
    public FrozenLinkedMap2(Map map) {
        super(map);
    }
}
