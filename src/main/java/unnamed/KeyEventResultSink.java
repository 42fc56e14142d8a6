package unnamed;

/**
 * Takes one key handler's answer to a key event: counts it off the event's state and marks the
 * event consumed when the handler handled it.
 */
public final class KeyEventResultSink {
    public final KeyEventState state;
    public boolean replied;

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
}
