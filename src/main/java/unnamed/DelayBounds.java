package unnamed;

import java.util.Set;

/**
 * The retry delays of one upload priority: the base delay and the longest wait, in milliseconds,
 * and the device conditions its uploads wait for.
 */
public final class DelayBounds {
    public final long baseDelay;
    public final long maxDelay;
    public final Set<WakeFlag> flags;

    public DelayBounds(long baseDelay, long maxDelay, Set<WakeFlag> flags) {
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "DelayBounds{baseDelay=" + baseDelay + ", maxDelay=" + maxDelay + ", flags=" + flags + "}";
    }
}
