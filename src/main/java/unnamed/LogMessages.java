package unnamed;

/** Log lines built from a fixed prefix and a message. */
public final class LogMessages {
    private LogMessages() {
    }

    /** Hands prefix + message to logger; a null message reads "null". */
    public static void logPrefixed(String prefix, String message, SuspendFunction logger) {
        logger.invoke(prefix + message);
    }
}
