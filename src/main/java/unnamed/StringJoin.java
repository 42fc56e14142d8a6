package unnamed;

/**
 * Joins four parts into one string.
 */
public abstract class StringJoin {

    public static String of(String a, String b, String c, String d) {
        return a + b + c + d;
    }
}
