package unnamed;

/**
 * Work run on a background thread, whose result is handed back on the caller's handler.
 */
public interface BackgroundCall {
    Object call() throws Exception;
}
