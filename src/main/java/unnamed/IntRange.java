package unnamed;

/**
 * A closed range of ints from first to last, stepping by step.
 */
public final class IntRange {
    public final int first;
    public final int last;
    public final int step;

    public IntRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public final boolean contains(int value) {
        return value >= first && value <= last && (value - first) % step == 0;
    }
}
