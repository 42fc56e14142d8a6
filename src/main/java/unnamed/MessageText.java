package unnamed;

/**
 * Builds a message from a text and the value it reports.
 */
public abstract class MessageText {

    public static String withValue(int value, String text) {
        return text + value;
    }
}
