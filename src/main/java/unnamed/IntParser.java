package unnamed;

/**
 * Parses a decimal int, giving null instead of throwing for text that is not one.
 */
public abstract class IntParser {

    public static Integer toIntOrNull(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(s, 10));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
