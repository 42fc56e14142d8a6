package unnamed;

/**
 * Something with a lifecycle; getDispatcher holds its state.
 */
public interface StateEvent {
    LifecycleStateHolder getDispatcher();
}
