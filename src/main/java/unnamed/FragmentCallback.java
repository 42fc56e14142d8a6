package unnamed;

/**
 * Hears when a fragment's dialog host is done.
 */
public interface FragmentCallback {
    void onDone(CancelableDialogHost host);
}
