package unnamed;

/**
 * Where a transport's events go: the backend's name and the destination's extras.
 */
public class DeliveryContext {
    public final String backendName;
    public final byte[] extras;

    public DeliveryContext(String backendName, byte[] extras) {
        this.backendName = backendName;
        this.extras = extras;
    }
}
