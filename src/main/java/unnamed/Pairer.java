package unnamed;

/**
 * Makes a pair, as Kotlin's to does.
 */
public final class Pairer {
    private Pairer() {
    }

    public static IndexPair Pair(Object first, Object second) {
        return new IndexPair(first, second);
    }
}
