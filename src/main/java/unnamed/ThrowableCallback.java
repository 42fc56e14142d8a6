package unnamed;

/** Receives a failure that no caller handled. */
public interface ThrowableCallback {
    void onError(Throwable error);
}
