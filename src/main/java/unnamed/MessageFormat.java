package unnamed;

/**
 * String building shared by the generated toString methods and the channel names.
 */
public final class MessageFormat {
    private MessageFormat() {}

    /** Joins the parts' string forms in order; null parts read "null". */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Appends the last field and the closing text to a toString builder and returns the text. */
    public static String appendAndFinish(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String stringPlus(String prefix, Object value) {
        return prefix + value;
    }
}
