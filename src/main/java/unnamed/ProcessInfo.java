package unnamed;

/**
 * The metrics of the whole event store: its storage.
 */
public final class ProcessInfo {
    public final CacheStats storageMetrics;

    public ProcessInfo(CacheStats storageMetrics) {
        this.storageMetrics = storageMetrics;
    }
}
