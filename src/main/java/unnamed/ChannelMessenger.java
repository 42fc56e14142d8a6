package unnamed;

/**
 * The engine's messenger as the method channels and the Flutter APIs take it.
 */
public interface ChannelMessenger extends BinaryMessenger2 {
    /** A queue for handlers to run on; this messenger runs every handler on the platform thread (null). */
    default Object makeBackgroundTaskQueue(OptionSet options) {
        return null;
    }
}
