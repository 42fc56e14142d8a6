/*
 * Computes retry delays per Priority from a Clock and a map of DelayBounds; equals, hashCode and
 * toString cover both fields.
 */
package unnamed;

import java.util.HashMap;

public final class SchedulerConfig {
    public final Clock clock;
    public final HashMap values;

    public SchedulerConfig(Clock clock, HashMap hashMap) {
        this.clock = clock;
        this.values = hashMap;
    }

    /**
     * Computes the delay for attempt i of a job due at time j as baseDelay·3^(i−1)·max(1, ln 10000
     * / ln(max(baseDelay,2)·(i−1))). That value is raised to at least the time left until j and
     * capped at maxDelay. For i = 1 the log of 0 is −Infinity, so the factor is 1. Example:
     * baseDelay 1000, i = 2, 500 ms left gives 4000. A priority missing from the map throws
     * NullPointerException.
     */
    public final long a(Priority priority, long j, int i) {
        long millis = j - this.clock.now();
        DelayBounds bounds = (DelayBounds) this.values.get(priority);
        long j2 = bounds.baseDelay;
        int i2 = i - 1;
        long j3 = j2 > 1 ? j2 : 2;
        return Math.min(Math.max((long) (j2 * Math.pow(3.0d, i2) * Math.max(1.0d, Math.log(10000.0d) / Math.log(j3 * i2))), millis), bounds.maxDelay);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SchedulerConfig) {
            SchedulerConfig schedulerConfig = (SchedulerConfig) obj;
            if (this.clock.equals(schedulerConfig.clock) && this.values.equals(schedulerConfig.values)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return this.values.hashCode() ^ ((this.clock.hashCode() ^ 1000003) * 1000003);
    }

    public final String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
