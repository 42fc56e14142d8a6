package unnamed;

/**
 * Hands a value to a one-argument callback when run, posted to the UI thread. Kind 2 carries a
 * payment's result map to the call's success.
 */
public final class UiCallback implements Runnable {
    public final UnaryFunction callback;
    public final int kind;
    public final Object value;

    public UiCallback(UnaryFunction callback, int kind, Object value) {
        this.callback = callback;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        this.callback.invoke(this.value);
    }
}
