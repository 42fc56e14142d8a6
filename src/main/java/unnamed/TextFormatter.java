package unnamed;

/**
 * Bounds the texts handed to a notification: at most 5120 characters are kept.
 */
public abstract class TextFormatter {

    public static CharSequence format(CharSequence text) {
        if (text == null || text.length() <= 5120) {
            return text;
        }
        return text.subSequence(0, 5120);
    }
}
