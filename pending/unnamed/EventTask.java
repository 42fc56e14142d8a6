package unnamed;

/**
 * Hands an event on, on the handler's thread; kind 11 queues it for the owner's API client.
 */
public final class EventTask implements Runnable {
    public final OnBackPressedHandler owner;
    public final Event event;
    public final int kind;

    public EventTask(OnBackPressedHandler owner, Event event, int kind, boolean unused) {
        this.owner = owner;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.owner.onBackCancelled(this.event);
    }
}
