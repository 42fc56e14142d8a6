package unnamed;

/**
 * Told by the connection manager when a discovery starts, so the app can ask for the network
 * permissions discovery needs.
 */
public interface DiscoveryListener {
    void onDiscoveryRequested();
}
