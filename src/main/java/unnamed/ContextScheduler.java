package unnamed;

/**
 * Schedules again, at start, the uploads of every transport context that still has stored events:
 * store is the event store's database, scheduler the upload scheduler.
 */
public final class ContextScheduler {
    public final Object store;
    public final Object scheduler;

    public ContextScheduler(Object store, Object scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
