/*
 * Joins fixed parts into text: the concat overloads return a String, while builder returns a
 * StringBuilder that a caller can keep appending to.
 */
package unnamed;

/** String concatenation helpers that the compiled string templates call. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(int value, String prefix, String suffix) {
        // The int goes between prefix and suffix, not first as the parameters suggest: concat(3,
        // "a", "b") gives "a3b".
        return prefix + value + suffix;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder builder(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
}
