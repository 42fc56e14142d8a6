package unnamed;

/**
 * One of the keyboard's key handlers, each of which answers every key event once.
 */
public interface KeyHandler {
}
