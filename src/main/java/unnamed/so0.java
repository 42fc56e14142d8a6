package unnamed;

/**
 * String helpers: blank checks and left padding.
 */
public final class so0 {
    private so0() {
    }

    /** True when every character is whitespace, so an empty string is blank too. */
    public static boolean isBlankString(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True for null or blank text. */
    public static boolean Q(CharSequence text) {
        return text == null || isBlankString(text);
    }

    /** Pads text on the left with padChar up to length; longer text is returned unchanged. */
    public static String S(String text, int length, char padChar) {
        if (length < 0) {
            throw new IllegalArgumentException("Desired length " + length + " is less than zero.");
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = text.length(); i < length; i++) {
            builder.append(padChar);
        }
        return builder.append(text).toString();
    }
}
