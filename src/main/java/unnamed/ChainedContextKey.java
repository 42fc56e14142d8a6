package unnamed;

/**
 * Chains never nest: baseKey is never itself a ChainedContextKey, so wrapping a wrapped key still
 * points at the innermost key.
 */
public final class ChainedContextKey implements ContextKey {
    public final ContextKey baseKey;
    public final SuspendFunction wrapperListener;

    public ChainedContextKey(ContextKey key, SuspendFunction wrapperListener) {
        // A null key is rejected before any field is set.
        if (key == null) {
            throw new NullPointerException();
        }

        this.wrapperListener = wrapperListener;

        // If the given key is already a ChainedContextKey, point to its base key
        this.baseKey = key instanceof ChainedContextKey ? 
            ((ChainedContextKey) key).baseKey : key;
    }
}
