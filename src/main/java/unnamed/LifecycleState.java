package unnamed;

/**
 * The states of a lifecycle, in order: a state compares below the states that follow it.
 */
public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
