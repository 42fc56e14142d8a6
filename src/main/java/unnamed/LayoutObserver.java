package unnamed;

/**
 * Accepts each new value, such as a configuration or a window layout.
 */
public interface LayoutObserver {
    void accept(Object value);
}
