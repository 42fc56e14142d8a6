package unnamed;

/** A cached value with the time it was stored and how long it stays valid, in milliseconds. */
public final class CacheEntry {
   public String value;
   public long timestamp;
   public long ttl;
}
