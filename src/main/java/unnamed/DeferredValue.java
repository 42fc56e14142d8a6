package unnamed;

/** A job that completes with a value, which can be read once it has completed. */
public interface DeferredValue {
   Object getCompleted();
}
