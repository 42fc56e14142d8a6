package unnamed;

/**
 * When the current key press started.
 */
public final class KeyPressState {
    public long pressStart;
}
