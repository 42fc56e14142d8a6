package unnamed;

/**
 * The engine's messenger as the method channels and the Flutter APIs take it.
 */
public interface ChannelMessenger extends BinaryMessenger2 {
}
