package unnamed;

/**
 * The limits of the transport's event store: its size in bytes, how many events one load reads,
 * how long the database waits for its lock, and how long an event is kept.
 */
public final class BreadValueCoders {
    public static final BreadValueCoders DEFAULT = new BreadValueCoders(10485760L, 200, 10000, 604800000L);

    public final long maxStorageSizeBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long maxAge;

    public BreadValueCoders(long maxStorageSizeBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long maxAge) {
        this.maxStorageSizeBytes = maxStorageSizeBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.maxAge = maxAge;
    }
}
