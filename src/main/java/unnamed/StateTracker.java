/*
 * Moves between lifecycle states around one observer callback.
 */
package unnamed;

public final class StateTracker {
    public LifecycleState state;
    public StateEventObserver observer;

    public final void dispatchEvent(StateEvent owner, StateSource event) {
        LifecycleState target = event.targetState();
        LifecycleState current = this.state;
        // During the callback, state is the lower of target and current. For example, going from a
        // higher state down to CREATED shows CREATED at once, while a move upward keeps the old
        // state until the observer returns.
        this.state = target.compareTo(current) < 0 ? target : current;
        this.observer.onEvent(owner, event);
        this.state = target;
    }
}
