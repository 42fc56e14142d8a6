package unnamed;

/**
 * The pay page's local resources; until a bundle is set up there are none, and every request
 * goes to the network.
 */
public final class LocalPayResources {
    public static LocalPayResourceManager manager = new LocalPayResourceManager(null, "", "");

    private LocalPayResources() {
    }
}
