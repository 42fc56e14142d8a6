package unnamed;

/**
 * Describes the network a device is on; NetworkConnectionInfo is the value form.
 */
public abstract class ConnectionInfo {
}
