package unnamed;

/**
 * Receives the result of an activity started for a result.
 */
public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
