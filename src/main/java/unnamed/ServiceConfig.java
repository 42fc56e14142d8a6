package unnamed;

/**
 * The settings of the log-collection RPC service: the address its calls go to.
 */
public final class ServiceConfig {
    public final String gatewayUrl;

    public ServiceConfig(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }
}
