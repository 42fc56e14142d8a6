/*
 * Holds a PTP property's range form as three values compared by content: two ranges are equal when
 * their min, max and step are each equal, and they hash from the same three.
 */
package unnamed;

import java.util.Objects;

/** A range form: minimum, maximum and step, each in the property's data type. */
public final class TripleValue implements ValueDescriptor {
    public final PtpPropertyValue min;
    public final PtpPropertyValue max;
    public final PtpPropertyValue step;

    public TripleValue(PtpPropertyValue min, PtpPropertyValue max, PtpPropertyValue step) {
        this.min = min;
        this.max = max;
        this.step = step;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TripleValue)) return false;
        TripleValue range = (TripleValue) other;
        // Calls equals on this range's own fields directly, so they must not be null.
        return min.equals(range.min) && max.equals(range.max) && step.equals(range.step);
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max, step);
    }

    @Override
    public String toString() {
        return "TripleValue(min=" + min + ", max=" + max + ", step=" + step + ")";
    }
}
