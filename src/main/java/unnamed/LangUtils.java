package unnamed;

/** Helpers that compiled equals, hashCode and toString bodies call. */
public final class LangUtils {
    private LangUtils() {
    }

    /** Adds the hash of value to the running hash and multiplies by the factor for the next field. */
    public static int hashStep(int value, int hash, int factor) {
        return (hash + Integer.hashCode(value)) * factor;
    }

    public static StringBuilder newBuilder(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static String concatIndex(int index, String prefix) {
        return prefix + index;
    }
}
