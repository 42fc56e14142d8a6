package unnamed;

/** The retry delays of one upload priority: the base delay and the longest wait, in milliseconds. */
public final class DelayBounds {
    public final long baseDelay;
    public final long maxDelay;

    public DelayBounds(long baseDelay, long maxDelay) {
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
    }

    @Override
    public String toString() {
        return "DelayBounds{baseDelay=" + baseDelay + ", maxDelay=" + maxDelay + "}";
    }
}
