package unnamed;

/** Number and text checks the callers share under one name. */
public final class MathUtil {
    private MathUtil() {
    }

    /** value limited to [min, max]. */
    public static int clamp(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : Math.min(value, max);
    }

    /** True for text that is neither null nor empty. */
    public static boolean hasText(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
