package unnamed;

/**
 * Null-safe equality.
 */
public abstract class str {

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
