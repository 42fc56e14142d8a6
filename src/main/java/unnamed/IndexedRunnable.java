package unnamed;

/**
 * Runs the command a PostDrawRunner holds (kind 2), once, on the next animation frame.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        PostDrawRunner runner = (PostDrawRunner) this.target;
        Runnable pending = runner.pending;
        if (pending != null) {
            pending.run();
            runner.pending = null;
        }
    }
}
