package unnamed;

/**
 * The size of the event cache and its limit, in bytes.
 */
public final class CacheStats {
    public final long currentSizeBytes;
    public final long maxSizeBytes;

    public CacheStats(long currentSizeBytes, long maxSizeBytes) {
        this.currentSizeBytes = currentSizeBytes;
        this.maxSizeBytes = maxSizeBytes;
    }
}
