/*
 * Lazily creates one process-wide instance with double-checked locking on the class. The volatile
 * field makes the published instance visible to every thread.
 */
package unnamed;

public final class SharedInstance extends CommandFormatter {
    public static volatile SharedInstance INSTANCE;

    public static SharedInstance getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (SharedInstance.class) {
            if (INSTANCE == null) {
                SharedInstance db = new SharedInstance();
                new ConfigBlock();
                INSTANCE = db;
            }
        }
        return INSTANCE;
    }
}
