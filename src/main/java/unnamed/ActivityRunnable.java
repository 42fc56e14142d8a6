package unnamed;

/**
 * Runs on the UI thread for an activity controller; kind 1 runs the controller's work.
 */
public final class ActivityRunnable implements Runnable {
    public final ActivityController host;
    public final int kind;

    public ActivityRunnable(ActivityController host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void run() {
        Runnable work = this.host.work;
        if (this.kind == 1 && work != null) {
            work.run();
        }
    }
}
