package unnamed;

/**
 * Takes one key handler's answer to a key event: counts it off the event's state and marks the
 * event consumed when the handler handled it. Without a state it is the billing logger's sink:
 * it sends each log event through its transport, unless setting the transport up failed.
 */
public final class KeyEventResultSink {
    public final KeyEventState state;
    public boolean replied;
    public Cache transport;
    public boolean failed;

    public KeyEventResultSink() {
        this.state = null;
    }

    public KeyEventResultSink(KeyEventState state) {
        this.state = state;
    }

    public void onKeyEventHandled(boolean handled) {
        if (replied) {
            throw new IllegalStateException("The onKeyEventHandledCallback should be called exactly once.");
        }
        replied = true;
        state.position--;
        state.consumed |= handled;
    }

    public void send(Object event) {
        if (failed) {
            return;
        }
        try {
            transport.send(event);
        } catch (Throwable e) {
            BillingErrorLog.logError("BillingLogger", "logging failed.", e);
        }
    }
}
