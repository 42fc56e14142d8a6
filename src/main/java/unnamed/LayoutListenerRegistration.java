package unnamed;

import java.lang.reflect.Method;

/**
 * A layout listener added to a component: invoking removeMethod on target with consumer removes
 * it.
 */
public final class LayoutListenerRegistration {
    public final Method removeMethod;
    public final Object target;
    public final Object consumer;

    public LayoutListenerRegistration(Method removeMethod, Object target, Object consumer) {
        this.removeMethod = removeMethod;
        this.target = target;
        this.consumer = consumer;
    }
}
