package unnamed;

/**
 * Handles a key press once its timing is known.
 */
public interface KeyInputHandler {
    void processKey(boolean repeated, long pressStart, long time, long eventTime);
}
