package unnamed;

/**
 * The hash folding steps of generated hashCode methods, as pd0 has them.
 */
public final class Outlines {
    private Outlines() {
    }

    public static int hashInt(int field, int hash, int factor) {
        return pd0.hashInt(field, hash, factor);
    }

    public static int hashObject(Object field, int hash, int factor) {
        return pd0.hashObject(field, hash, factor);
    }

    public static int hashBoolean(int hash, int factor, boolean field) {
        return pd0.d(hash, factor, field);
    }
}
