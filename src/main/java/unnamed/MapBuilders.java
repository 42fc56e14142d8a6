/*
 * Helpers that build maps from pairs and size a LinkedHashMap ahead of time so it need not grow at
 * the default 0.75 load factor. The type of map returned depends on the input size, so callers
 * must not assume the result can be changed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class MapBuilders extends SharedUtils {
    public static Object getValueOrThrow(LinkedHashMap map, MapKey key) {
        Object value = map.get(key);
        // containsKey is checked only when get returns null. This tells a key mapped to null,
        // which returns null, apart from a missing key, which throws.
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }

    /**
     * A negative size is returned unchanged. Sizes below 3 get one extra slot. Larger sizes are
     * divided by 0.75 and increased by 1; for example, 12 gives 16 + 1 = 17 and 3 gives 5. From
     * 2^30 upward the result is capped at Integer.MAX_VALUE.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Keeps insertion order; a later pair with a repeated key overwrites the earlier value. With
     * no pairs, it returns the shared EmptyMaps.INSTANCE.
     */
    public static Map mapOfPairs(IndexPair... pairs) {
        if (pairs.length > 0) {
            Map map = new LinkedHashMap<>(mapCapacity(pairs.length));
            for (IndexPair pair : pairs) {
                map.put(pair.first, pair.second);
            }
            return map;
        }
        return EmptyMaps.INSTANCE;
    }

    /**
     * An empty list gives EmptyMaps.INSTANCE, and one pair gives an immutable singletonMap. Only
     * two or more pairs give a LinkedHashMap, in which a later duplicate key wins.
     */
    public static Map mapFromPairs(ArrayList list) {
        int size = list.size();
        if (size != 0) {
            int i = 0;
            if (size != 1) {
                Map map = new LinkedHashMap<>(mapCapacity(list.size()));
                int count = list.size();
                while (i < count) {
                    Object item = list.get(i);
                    i++;
                    IndexPair pair = (IndexPair) item;
                    map.put(pair.first, pair.second);
                }
                return map;
            }
            IndexPair pair = (IndexPair) list.get(0);
            return Collections.singletonMap(pair.first, pair.second);
        }
        return EmptyMaps.INSTANCE;
    }
}
