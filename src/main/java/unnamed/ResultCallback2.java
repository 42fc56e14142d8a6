package unnamed;

/**
 * Hears whether a batch of pending calls succeeded, with its status.
 */
public interface ResultCallback2 {
    void notifyListeners(boolean batchUpdate, com.google.android.gms.common.api.Status status);
}
