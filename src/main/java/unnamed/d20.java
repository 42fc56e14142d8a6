package unnamed;

/**
 * Null-safe equality, as the callers compare intent actions, nullable fields and results.
 */
public final class d20 {
    private d20() {
    }

    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean c(Object first, Object second) {
        return isEqual(first, second);
    }
}
