/*
 * Keeps an owner's lifecycle state, which starts at INITIALIZED, and its observers in a list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The lifecycle state of an owner.
 */
public final class LifecycleStateHolder {
    public final StateEvent owner;
    public LifecycleState state = LifecycleState.INITIALIZED;
    public final ArrayList<EventListener> observers = new ArrayList<>();

    public LifecycleStateHolder(StateEvent owner) {
        this.owner = owner;
    }

    /**
     * Removes only the first equal entry, so a duplicate registration leaves another one in the
     * list.
     */
    public final void removeObserver(EventListener observer) {
        observers.remove(observer);
    }
}
