/*
 * Process-wide string cache whose entries expire 24 hours after they were put. get removes an
 * expired entry when it finds one, and put stores null as an empty string.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TimedCache {

    public static final ConcurrentHashMap cache = new ConcurrentHashMap();

    public static String get(String key) {

        if(cache != null)
        {

            CacheEntry cacheEntry = (CacheEntry)cache.get(key);
            if(cacheEntry != null)
            {

                long timestamp = cacheEntry.timestamp;
                long ttl = cacheEntry.ttl;
                // Expiry is strict: an entry read exactly ttl milliseconds after it was put is
                // already treated as expired.
                if(System.currentTimeMillis() - timestamp < ttl)

                {

                    String value = cacheEntry.value;
                    if(value != null)
                        return value;

                }

                // The two-argument remove deletes only this exact entry, so a newer value put
                // under the same key in the meantime survives.
                cache.remove(key, cacheEntry);
            }
        }

        return null;
    }

    public static void put(String key, String value) {
        if(value == null)
            value = "";
        // A new entry object is created for every put and then replaces any existing one.
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.value = value;
        // 24 hours
        cacheEntry.ttl = 0x5265c00L;
        cacheEntry.timestamp = System.currentTimeMillis();
        cache.put(key, cacheEntry);
    }
}
