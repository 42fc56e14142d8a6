package unnamed;

/** A unit of work run inside a store's transaction; its value is handed back to the caller. */
public interface ValueProvider {
    Object runTask();
}
