package unnamed;

/**
 * A lifecycle observer told of each event, as EventListener.
 */
public interface StateEventObserver extends EventListener {
}
