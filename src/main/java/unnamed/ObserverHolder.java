package unnamed;

import java.util.ArrayList;

/**
 * The lifecycle observers registered for one result key, with their lifecycle.
 */
public final class ObserverHolder {
    public final LifecycleStateHolder lifecycle;
    public final ArrayList observers = new ArrayList();

    public ObserverHolder(LifecycleStateHolder lifecycle) {
        this.lifecycle = lifecycle;
    }
}
