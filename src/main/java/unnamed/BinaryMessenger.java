package unnamed;

/**
 * The engine's messenger as the system channels take it.
 */
public interface BinaryMessenger extends BinaryMessenger2 {
}
