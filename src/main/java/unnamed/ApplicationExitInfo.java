package unnamed;

/**
 * How many events of a log source were dropped for one reason (its number on the wire).
 */
public final class ApplicationExitInfo {
    public final long eventsDroppedCount;
    public final int reason;

    public ApplicationExitInfo(long eventsDroppedCount, int reason) {
        this.eventsDroppedCount = eventsDroppedCount;
        this.reason = reason;
    }
}
