package unnamed;

/**
 * Receives the outcome of a pending call: null on success, or the failure.
 */
public interface ResultListener {
    void onResult(Exception failure);
}
