package unnamed;

/**
 * The lifecycle state of an owner.
 */
public final class LifecycleStateHolder {
    public final StateEvent owner;
    public LifecycleState state = LifecycleState.INITIALIZED;

    public LifecycleStateHolder(StateEvent owner) {
        this.owner = owner;
    }
}
