package unnamed;

/** An element stored in a ConcurrentGrowableArray. */
public interface ArrayEntry {
}
