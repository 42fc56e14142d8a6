package unnamed;

/**
 * Hands a value to a callback on the thread it runs on; kind 3 hands a background call's result.
 */
public final class CallbackTask implements Runnable {
    public final ResultCallback callback;
    public final int kind;
    public final Object value;

    public CallbackTask(ResultCallback callback, int kind, Object value) {
        this.callback = callback;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        this.callback.invoke(this.value);
    }
}
