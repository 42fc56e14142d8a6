package unnamed;

/**
 * Whether the activity has reported itself fully drawn.
 */
public final class DrawnStateTracker {
    public final Object lock = new Object();
    public boolean fullyDrawn;

    public final void reportFullyDrawn() {
        synchronized (lock) {
            fullyDrawn = true;
        }
    }
}
