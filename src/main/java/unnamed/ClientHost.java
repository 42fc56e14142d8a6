package unnamed;

/**
 * An API client's connection: its listener hears the connection events.
 */
public class ClientHost {
    public final ResultListener listener;

    public ClientHost(ResultListener listener) {
        this.listener = listener;
    }
}
