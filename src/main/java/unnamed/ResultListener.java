package unnamed;

/**
 * Receives the outcome of a pending call, such as its failure or its connection event.
 */
public interface ResultListener {
    void onResult(Object outcome);
}
