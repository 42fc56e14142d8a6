package unnamed;

/**
 * A result callback with the contract that parses its results.
 */
public final class ObserverWrapper {
    public final ArrayParser contract;
    public final ActivityResultCallback callback;

    public ObserverWrapper(ArrayParser contract, ActivityResultCallback callback) {
        this.contract = contract;
        this.callback = callback;
    }
}
