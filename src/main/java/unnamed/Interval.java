package unnamed;

/**
 * A span of time, in milliseconds since the epoch.
 */
public final class Interval {
    public final long startMs;
    public final long endMs;

    public Interval(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
