package unnamed;

/**
 * Receives the result of a pending request; null means cancelled or failed.
 */
public interface u60 {
    void deliver(Object result);
}
